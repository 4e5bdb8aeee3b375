/*
 * Wraps a Retrofit instance built from a base URL and a service interface, using the shared
 * HttpClient OkHttp client and a Gson converter, and hands out the generated API through
 * service(). callService checks connectivity, then enqueues the call asynchronously; both the
 * response and failure paths dismiss the progress dialog before forwarding to the CallBack. It
 * also writes status strings into GlobalVar: success turns auto-login off and dialog-loading on,
 * while a failure during auto-login turns dialog-loading off and shows a connection alert that
 * closes itself. showProgressDialog lazily creates the one ProgressDialog these paths dismiss, so
 * it is called before callService.
 */
package com.mivovel.meeting.api

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Handler
import android.util.Log
import android.view.WindowManager
import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.R
import com.mivovel.meeting.service.ConnectChecked
import com.mivovel.meeting.service.GlobalVar
import com.pridatia.helper.DialogCreate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory

/**
 * T is the service interface; api is created once per instance, so every call to service() returns
 * the same proxy.
 */
class Retrofit<out T>(private val activity: Activity, baseUrl: String, service: Class<T>) {

    /**
     * Status values written to GlobalVar; onFailure compares reStatusLogin against textOnAutoLogin
     * to decide whether to show the connection alert.
     */
    val textOnAutoLogin: String = "onAutoLogin"
    val textOffAutoLogin: String = "offAutoLogin"
    val textOffDialogLoading: String = "offDialogLoading"
    val textOnDialogLoading: String = "onDialogLoading"

    private var dialog: ProgressDialog? = null
    private var isShowProgressDialog = true

    private var isDialog: Boolean = true

    private val retrofit = retrofit2.Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(HttpClient.okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val api: T = retrofit.create(service)

    fun <M> callService(service: Call<M>, callBack: CallBack<M>) {
        val isConnected = ConnectChecked.isConnected(activity)!!
        // Without a connection nothing is enqueued and the CallBack is not called; only the alert
        // runs.
        if (isConnected) {
            service.enqueue(object : Callback<M> {
                override fun onResponse(call: Call<M>, response: Response<M>) {
                    // Any answer ends the loading dialog; a non-2xx one reaches onError.
                    dialog?.dismiss()
                    if (response.isSuccessful) {
                        GlobalVar.reStatusLogin = textOffAutoLogin
                        GlobalVar.reStatusNet = textOnDialogLoading
                        callBack.onSuccess(call, response.body()!!)
                    } else {
                        callBack.onError(call, HttpException(response))
                    }
                }

                override fun onFailure(call: Call<M>, t: Throwable) {
                    dialog?.dismiss()
                    callBack.onError(call, t)
                    // Only while auto-login is on does a failure also switch reStatusNet off and
                    // show the connection alert.
                    if (GlobalVar.reStatusLogin == textOnAutoLogin) {
                        GlobalVar.reStatusNet = textOffDialogLoading
                        dismissProgressDialogFailure()
                    }
                }
            })
        } else {
            showAlert("ConnectChecked : false")
        }
    }

    fun showAlert(message: String?) {
        dismissProgressDialog()
        DialogCreate.Alert(activity.applicationContext, message!!)
    }


    fun showProgressDialog() {

        // createProgressDialog already shows a new dialog, so the isShowing check below keeps it
        // from being shown twice.
        if (dialog == null) {
            createProgressDialog()
        }

        // BadTokenException is thrown when the activity's window is no longer valid; it is caught
        // so the caller carries on without a dialog.
        try {
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }

    fun service(): T = api


    // show alert dialog
    private fun dismissProgressDialogFailure() {
        val builder = AlertDialog.Builder(activity)
        builder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                di.dismiss()
                // Tapping OK resets reStatusLogin to off, so later failures skip this alert until
                // auto-login is set on again.
                GlobalVar.reStatusLogin = textOffAutoLogin
            }

        })
                .setIcon(R.mipmap.icon_tu_self)
                .setMessage("Please check internet connection")
                .setTitle("SelfBooking")

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        Log.e("disAlertDialog", dialog.isShowing.toString())

        // The Handler posts to the current thread's Looper; after 9900 ms the alert is closed if
        // still open, but this path leaves reStatusLogin unchanged.
        Handler().postDelayed(object: Runnable {
            override fun run() {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

        }, 9900)
    }

    private fun createProgressDialog(): Retrofit<T> {
        // Builds only when no dialog exists and isDialog is true; returns this so calls can be
        // chained.
        if (dialog == null && isDialog) {
            dialog = ProgressDialog(activity)
            dialog!!.setMessage("loading...")
            dialog!!.setCancelable(false)
            dialog!!.show()
        }
        return this
    }

    private fun dismissProgressDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        gc()
    }

    private fun gc() {
        System.gc()
        System.runFinalization()
        Runtime.getRuntime().gc()
    }
}
