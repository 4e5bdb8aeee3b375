/*
 * Shows a logout confirmation dialog whose labels are Thai when GlobalVar.changeLangString is "th"
 * and English otherwise. Cancel hides the keyboard and pops the fragment back stack, and for
 * AddIdStudentActivity first calls the host's showBtn. Confirm goes ahead only when the command
 * field holds exactly "logout": it resets GlobalVar.serverMode, wipes Hawk storage and then calls
 * logoutDialogFragment on the host activity named by GlobalVar.mALogout. Any other input shows an
 * error line instead. A 15-second RxJava timer started with the view pops the back stack on the
 * main thread.
 */
package com.mivovel.meeting.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.orhanobut.hawk.Hawk
import com.mivovel.meeting.AddIdStudentActivity
import com.mivovel.meeting.ChangeTimeActivity
import com.mivovel.meeting.HomeActivity
import com.mivovel.meeting.JoinSuccessActivity
import com.mivovel.meeting.LangActivity
import com.mivovel.meeting.LoginActivity
import com.mivovel.meeting.R
import com.mivovel.meeting.SizeRoomActivity
import com.mivovel.meeting.service.GlobalVar
import com.pridatia.helper.Constant
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Logout confirmation dialog. GlobalVar.mALogout must name the activity actually hosting it,
 * because each branch casts activity to that class and a mismatch throws ClassCastException.
 */
class DialogFragmentLogout : DialogFragment() {

    /**
     * Holds the subscription of the auto-close timer created at the end of onViewCreated.
     */
    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fragment_logout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the exact value "th" selects Thai, so any other value, including an empty string,
        // gets the English labels.
        if (GlobalVar.changeLangString == "th") {
            requireView().findViewById<TextView>(R.id.textView).text = "ยืนยันออกจากระบบ"
            requireView().findViewById<Button>(R.id.backLogout).text = "ยกเลิก"
            requireView().findViewById<Button>(R.id.submitLogout).text = "ยืนยัน"
            requireView().findViewById<EditText>(R.id.etCommand).hint = "คำสั่งพิเศษ"
        } else {
            requireView().findViewById<TextView>(R.id.textView).text = "Confirm to log out"
            requireView().findViewById<Button>(R.id.backLogout).text = "Cancel"
            requireView().findViewById<Button>(R.id.submitLogout).text = "Confirm"
            requireView().findViewById<EditText>(R.id.etCommand).hint = "Special order"
        }

        requireView().findViewById<Button>(R.id.backLogout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    hideSoftKeyboard()
                    // For AddIdStudentActivity the host's showBtn runs and the back stack is
                    // popped once; for every other mALogout value it is popped twice, once in the
                    // else branch and once below.
                    if (GlobalVar.mALogout == "AddIdStudentActivity") {
                        (activity as AddIdStudentActivity).showBtn()
                    }else{
                        fragmentManager?.popBackStack()
                    }
                    fragmentManager?.popBackStack()
                }
            })

        requireView().findViewById<Button>(R.id.submitLogout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // If the field is missing, etCommand is null and text.toString() yields
                    // "null", which takes the error branch; the comparison is exact and
                    // case-sensitive, so "Logout" or "logout " also fail.
                    val etCommand: EditText? = requireView().findViewById(R.id.etCommand)

                    // logging out requires typing the special command
                    if (etCommand?.text.toString() == "logout") {
                        // The server mode is set to production whatever it was before, ahead of
                        // the storage wipe and the host's logout handler.
                        GlobalVar.serverMode = Constant.SERVER_PRODUCTION

                        // Removes every key stored through Hawk, so the host's
                        // logoutDialogFragment runs with nothing persisted there.
                        Hawk.deleteAll()
                        hideSoftKeyboard()
                        // An mALogout value not listed here calls no host method, even though
                        // storage has already been cleared, and the dialog stays open.
                        when (GlobalVar.mALogout) {
                            "LoginActivity" -> {
                                (activity as LoginActivity).logoutDialogFragment()
                            }
                            "HomeActivity" -> {
                                (activity as HomeActivity).logoutDialogFragment()
                            }
                            "LangActivity" -> {
                                (activity as LangActivity).logoutDialogFragment()
                            }
                            "JoinSuccessActivity" -> {
                                (activity as JoinSuccessActivity).logoutDialogFragment()
                            }
                            "ChangeTimeActivity" -> {
                                (activity as ChangeTimeActivity).logoutDialogFragment()
                            }
                            "AddIdStudentActivity" -> {
                                (activity as AddIdStudentActivity).showBtn()
                                (activity as AddIdStudentActivity).logoutDialogFragment()
                            }
                            "SizeRoomActivity" -> {
                                (activity as SizeRoomActivity).logoutDialogFragment()
                            }
                        }
                    } else {
                        // Nothing hides this error again while the dialog is open, so it stays
                        // visible across later attempts.
                        requireView().findViewById<TextView>(R.id.textViewError).visibility =
                            View.VISIBLE

                        if (GlobalVar.changeLangString == "th") {
                            requireView().findViewById<TextView>(R.id.textViewError).text =
                                "*คำสั่งไม่ถูกต้อง"
                        } else {
                            requireView().findViewById<TextView>(R.id.textViewError).text =
                                "*Invalid command."
                        }
                    }
                }
            })

        // The timer emits once after 15000 ms; subscribeOn puts the wait on a new thread and
        // observeOn moves the callback to the main thread, where the view and fragment manager can
        // be touched.
        disposable = Observable.timer(15000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(sec: Long?) {
                    hideSoftKeyboard()
                    //close the dialog automatically after the timeout
                    fragmentManager?.popBackStack()
                }
            })

    }

    /**
     * Returns early when nothing has focus, because the window token passed to
     * hideSoftInputFromWindow comes from the focused view.
     */
    private fun hideSoftKeyboard() {
        if (activity?.currentFocus == null) {
            return
        }
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)

    }

}
