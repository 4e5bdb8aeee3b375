/*
 * Shows a "system error, check the internet" message in Thai or English and waits for the network
 * to come back. The text is chosen from GlobalVar.changeLangString when the view is created. The
 * fragment then observes the connectivity LiveData that the Application supplies. When that stream
 * emits true, it calls autoLogin on the host activity and pops the back stack. The host must be
 * LoginSelfActivity, and the Application must implement ConnectivityContact with a non-null
 * status.
 */
package com.mivovel.meeting.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import com.mivovel.meeting.ConnectivityContact
import com.mivovel.meeting.LoginSelfActivity
import com.mivovel.meeting.R
import com.mivovel.meeting.helper.TH
import com.mivovel.meeting.service.GlobalVar

class DialogFragmentWifiLogin : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_wifi_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any language value other than TH, including EN or null, gets the English text.
        if(GlobalVar.changeLangString == TH){
            requireView().findViewById<TextView>(R.id.textPrinter).text = "ระบบขัดข้อง"
            requireView().findViewById<TextView>(R.id.textCheckPrinter).text = "กรุณาลองตรวจสอบ \n การเชื่อมต่ออินเตอร์เน็ตฮะ"
        }else{
            requireView().findViewById<TextView>(R.id.textPrinter).text = "System error."
            requireView().findViewById<TextView>(R.id.textCheckPrinter).text = "Please check internet connections."
        }

        // once the connection is back, log in again and close this dialog
        internetConnectionStream.observe(this, androidx.lifecycle.Observer { isConnected ->
            if(isConnected == true){
                (context as LoginSelfActivity).autoLogin()
                fragmentManager?.popBackStack()
            }
        })

    }

    /**
     * Computed again on every read, so it needs the fragment attached to an activity, because
     * requireActivity throws otherwise.
     */
    val internetConnectionStream: LiveData<Boolean>
        get() {
            val contact = requireActivity().application as? ConnectivityContact
            if (contact != null) {
                val liveData = contact.contectivityStatus
                if (liveData != null) {
                    return liveData
                }
            }
            // Reached both when the Application is not a ConnectivityContact and when it is one
            // but its contectivityStatus is null.
            throw Exception("Your application class not implement ConnectivityContact!")
        }

}
