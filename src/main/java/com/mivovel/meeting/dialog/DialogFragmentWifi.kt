/*
 * Shows a connection-lost screen with the app version, the building name and the printer state,
 * then waits for the application's connectivity LiveData to report true. The stream comes from the
 * Application, which must implement ConnectivityContact and expose a non-null contectivityStatus;
 * otherwise an exception is thrown while the view is created. On a true value the fragment calls
 * autoCallService on the host activity named by GlobalVar.mALogout and then pops the back stack.
 * The fragment is the lifecycle owner, so updates stop when it is destroyed.
 */
package com.mivovel.meeting.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.mivovel.meeting.ChangeTimeActivity
import com.mivovel.meeting.ConnectivityContact
import com.mivovel.meeting.HomeActivity
import com.mivovel.meeting.JoinSuccessActivity
import com.mivovel.meeting.LangActivity
import com.mivovel.meeting.LoginActivity
import com.mivovel.meeting.R
import com.mivovel.meeting.SizeRoomActivity
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.viewmodel.MainViewModel

class DialogFragmentWifi : DialogFragment() {
    private val mainViewModel = MainViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_wifi, container, false)
    }

    fun getInternetConnectionStream(): LiveData<Boolean> {
        if (requireActivity().application is ConnectivityContact) {
            val application = requireActivity().application as ConnectivityContact
            val contectivityStatus = application.contectivityStatus
            if (contectivityStatus != null) return contectivityStatus
        }
        // Reached in two cases: the application class does not implement ConnectivityContact, or
        // it does but its contectivityStatus is null.
        throw Exception("Your application class not implement ConnectivityContact!")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (GlobalVar.changeLangString == "th") {
            requireView().findViewById<TextView>(R.id.textPrinter).text = "ระบบขัดข้อง"
            requireView().findViewById<TextView>(R.id.textCheckPrinter).text = "กรุณาลองตรวจสอบ \n การเชื่อมต่ออินเตอร์เน็ตฮะ"
        } else {
            requireView().findViewById<TextView>(R.id.textPrinter).text = "System error."
            requireView().findViewById<TextView>(R.id.textCheckPrinter).text = "Please check internet connections."
        }

        // Drops the first and last characters, so a five-character value such as "[1.0]" shows as
        // 1.0; the string needs at least two characters, otherwise substring throws.
        requireView().findViewById<TextView>(R.id.versionName).text = GlobalVar.dialogSVersion.substring(1, GlobalVar.dialogSVersion.length - 1)

        // An empty dataBuildingName falls back to the building name in the staff profile.
        if (GlobalVar.dataBuildingName == "") {
            requireView().findViewById<TextView>(R.id.meetingName).text = GlobalVar.profileStaff.building_name
        } else {
            requireView().findViewById<TextView>(R.id.meetingName).text = GlobalVar.dataBuildingName
        }

        // Exactly one of the two printer icons is visible, chosen by comparing the stored status
        // with PRINTER_DISCONNECTED.
        if(GlobalVar.mStatusPrinter == PRINTER_DISCONNECTED) {
            requireView().findViewById<ImageView>(R.id.onPrinter).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.disPrinter).visibility = View.VISIBLE
        }else {
            requireView().findViewById<ImageView>(R.id.onPrinter).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.disPrinter).visibility = View.GONE
        }

        // LiveData hands an already-held value to a new observer once it is active, so if the
        // connection is already up the dialog closes almost at once.
        getInternetConnectionStream().observe(
            this,
            Observer {
                // Comparing with true treats both null and false as no connection, and the dialog
                // stays open until a later true value arrives.
                if (it == true) {
                    // AddIdStudentActivity and any unlisted value call no host method, but the
                    // back stack is still popped.
                    when (GlobalVar.mALogout) {
                        "LoginActivity" -> {
                            (activity as LoginActivity).autoCallService()
                        }
                        "HomeActivity" -> {
                            (activity as HomeActivity).autoCallService()
                        }
                        "LangActivity" -> {
                            (activity as LangActivity).autoCallService()
                        }
                        "JoinSuccessActivity" -> {
                            (activity as JoinSuccessActivity).autoCallService()
                        }
                        "ChangeTimeActivity" -> {
                            (activity as ChangeTimeActivity).autoCallService()
                        }
                        "SizeRoomActivity" -> {
                            (activity as SizeRoomActivity).autoCallService()
                        }
                    }
                    //close the dialog once the connection is back
                    fragmentManager?.popBackStack()
                }
            }
        )

    }

}
