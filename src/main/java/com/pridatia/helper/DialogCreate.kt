/*
 * Builds and shows Android AlertDialogs with a message and one or two buttons. The instance method
 * uses the context given at construction; the companion methods take a context or activity per
 * call, so no instance is needed. Each call builds a fresh dialog, shows it at once and returns
 * nothing.
 */
package com.pridatia.helper

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

class DialogCreate(internal var context: Context) {
    /**
     * Created when the object is built, using the same context.
     */
    internal var dialog: ProgressDialog = ProgressDialog(context)

    fun Alert(charSequence: CharSequence) {

        val builder = AlertDialog.Builder(context)
        builder.setMessage(charSequence)
        // A null listener means tapping OK only dismisses the dialog.
        builder.setNegativeButton("OK", null)
        builder.show()
    }

    companion object {

        /**
         * Left text goes on the negative button and right text on the positive one.
         */
        fun Alert2Button(activity: Activity, textMessage: String, textButtonLeft: String, textButtonRight: String, listernerLeft: DialogInterface.OnClickListener, listernerRight: DialogInterface.OnClickListener) {

            val builder = AlertDialog.Builder(activity)
            builder.setMessage(textMessage)
            builder.setNegativeButton(textButtonLeft, listernerLeft)
            builder.setPositiveButton(textButtonRight, listernerRight)
            builder.show()


        }

        fun Alert(context: Context, charSequence: CharSequence) {

            val builder = AlertDialog.Builder(context)
            builder.setMessage(charSequence)
            builder.setNegativeButton("OK", null)
            builder.show()
        }

        fun Alert(context: Context, charSequence: CharSequence, title: CharSequence) {

            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(charSequence)
            builder.setNegativeButton("OK", null)
            builder.show()
        }

        fun Alert(context: Context, charSequence: CharSequence, textButton: CharSequence, listerner: DialogInterface.OnClickListener) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(charSequence)
            builder.setNegativeButton(textButton, listerner)
            builder.show()
        }
    }
}
