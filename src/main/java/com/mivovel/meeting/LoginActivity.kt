/*
 * Runs the login screen. On creation it starts an idle timer, listens for local printer-status
 * broadcasts, requests the building name and wires up the views. A connectivity stream shows or
 * hides the username, password and submit controls, and raises a wifi dialog while offline.
 * Submitting posts the credentials; on the success code it stores the user in GlobalVar and opens
 * HomeActivity, and otherwise shows a warning dialog chosen by return code. Printer status reaches
 * onBluetoothConnectionChanged through the receiver's static listener, and most state is shared
 * through GlobalVar fields that other screens can read.
 */
package com.mivovel.meeting

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.dialog.DialogFragmentLogout
import com.mivovel.meeting.dialog.DialogFragmentWifi
import com.mivovel.meeting.dialog.DialogWarning
import com.mivovel.meeting.helper.PRINTER_CONNECTED
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.helper.TIME_DELAY_INTENT
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.model.receive.M_BuildingName
import com.mivovel.meeting.model.receive.M_LoginBooking
import com.mivovel.meeting.model.request.M_RequestBuilding
import com.mivovel.meeting.model.request.M_RequestLoginBooking
import com.mivovel.meeting.printer.ServicesPrinter
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest
import com.mivovel.meeting.viewmodel.LoginViewModel
import com.mivovel.meeting.viewmodel.MainViewModel

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_login.*

import retrofit2.Call

/**
 * Acts as the receiver's printer-status listener and as HeaderLayout's listener, so both the
 * Bluetooth broadcast path and the header can drive this screen's indicators.
 */
class LoginActivity :  BaseActivity() , StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener,
    HeaderLayout.OnHeaderListener {
    /**
     * Last printer state from onBluetoothConnectionChanged; it is written there and passed
     * straight to checkBluetoothConnection.
     */
    private var isPrinterConnect = false
    private var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver? = null
    private val mainViewModel = MainViewModel()
    private val loginViewModel = LoginViewModel()
    private var disposable: Disposable? = null
    private var disposablePrinter: Disposable? = null

    /**
     * Counts successful login responses and is never reset here. HomeActivity is started only when
     * it reaches 1, so a second success response, for example from a second submit, does not
     * launch another HomeActivity.
     */
    var numClick : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        GlobalVar.mALogout = "LoginActivity"

        // A five minute idle timeout; dispatchTouchEvent moves it forward and onPause cancels it.
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        Log.d("RunnableHandler", "--- onCreate LoginActivity ---")

        // Registered with LocalBroadcastManager, so it hears only in-process "STATUS_PRINT"
        // broadcasts. onDestroy unregisters this same instance, so it must be created here before
        // any later unregister.
        statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            statusPrinterBluetoothReceiver!!,
            IntentFilter("STATUS_PRINT")
        )
        // The listener is a static field on the receiver class, so whichever activity sets it last
        // receives the callbacks; this replaces any earlier screen's listener.
        setStatusBluetoothListener(this)

        // The building request is sent before initView. If its response arrives after initView has
        // set the library label on meetingName, the building name overwrites that label.
        autoCallService()
        initView()
    }

    // Any touch restarts the idle timeout
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("RunnableHandler", "--- dispatchTouchEvent LoginActivity --- ")
        // Removing before posting keeps exactly one pending timeout; without it, every touch would
        // queue another runnable and the earliest would still fire.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("RestrictedApi", "SetTextI18n")
    fun autoCallService() {
        onCallServiceBuilding()
    }

    /**
     * Sends the staff building id, place id and current language. Return code "0000" stores
     * building_name, or an empty string when it is null, in GlobalVar.dataBuildingName and shows
     * it in both textConference and meetingName. Any other code shows the server's return_message
     * as a toast.
     */
    private fun onCallServiceBuilding() {
        val retrofit = Retrofit(this,URLRequest.endpointBuilding,Service::class.java)
        retrofit.callService(
            retrofit.service().reqBuildingName(
                M_RequestBuilding(
                    GlobalVar.profileStaff.building_id,
                    GlobalVar.profileStaff.place_id,
                    GlobalVar.changeLangString
                )
            ), object : CallBack<M_BuildingName> {
                override fun onSuccess(
                    call: Call<M_BuildingName>,
                    response: M_BuildingName
                ) {
                    when(response.return_code){
                        "0000"->{
                            val res = response.data.building
                            Log.e("response", response.toString())
                            GlobalVar.dataBuildingName = res.building_name ?: ""
                            textConference.text = GlobalVar.dataBuildingName
                            meetingName.text = GlobalVar.dataBuildingName
                        }else->{
                        Toast.makeText(this@LoginActivity, response.return_message, Toast.LENGTH_LONG).show()
                    }
                    }
                }
                // Transport failures show a fixed English toast whatever the chosen language, and
                // leave the building name fields untouched.
                override fun onError(call: Call<M_BuildingName>, t: Throwable) {
                    t.printStackTrace()
                    Log.e("response error", t.message)
                    Toast.makeText(this@LoginActivity, "Unstable internet.", Toast.LENGTH_LONG).show()
                }
            })

    }

    @SuppressLint("RestrictedApi", "SetTextI18n")
    private fun initView() {
        headerLayout.setDataHeader()
        // Only "th" shows the Thai image; any other language value shows the English one.
        if (GlobalVar.changeLangString == "th"){
            imageView.visibility  = View.VISIBLE
            imageView1Eng.visibility  = View.GONE
        }else{
            imageView.visibility  = View.GONE
            imageView1Eng.visibility  = View.VISIBLE
        }

        versionName.text = getVersionName(true)

        // Observed with this activity as lifecycle owner, so updates stop after destroy. Null
        // emissions are skipped by let, and each value also records the wifi state in
        // GlobalVar.mStatuswifi.
        getInternetConnectionStream().observe(
            this,
            Observer {
                it?.let { isConnected ->
                    if (isConnected) {
                        Log.e("ConnectionStream On", isConnected.toString())
                        GlobalVar.mStatuswifi = WIFI_CONNECTED
                        showInput()
                    } else {
                        GlobalVar.mStatuswifi = WIFI_DISCONNECTED

                        // Hiding the inputs while offline means no credentials can be entered or
                        // submitted until the stream reports true again.
                        hideInput()

                        // commitAllowingStateLoss lets this commit run after onSaveInstanceState
                        // without throwing, since connectivity changes can arrive then; the
                        // transaction may be lost on restore. One wifi dialog at a time: the
                        // stream repeats false every 2 seconds.
                        if (supportFragmentManager.findFragmentById(R.id.flDialogWifi) == null) supportFragmentManager.beginTransaction()
                            .replace(R.id.flDialogWifi, DialogFragmentWifi(), null).addToBackStack(null).commitAllowingStateLoss()
                    }
                }
            })

        // Falls back to the bundled logo and a fixed Thai or English label only when both the logo
        // path and the building name are empty strings. If either one is set, the trimmed logo
        // path is loaded instead.
        if (GlobalVar.profileStaff.place_logo_path == "" && GlobalVar.profileStaff.building_name == "") {
            Glide.with(this)
                .load(R.drawable.logo_library)
                .into(ivLogo)
            if(GlobalVar.changeLangString == "th"){
                meetingName.text = "หอสมุด"
            }else{
                meetingName.text = "library"
            }
        } else {
            Glide.with(this)
                .load(GlobalVar.profileStaff.place_logo_path.trim())
                .into(ivLogo)
        }

        // The language is reset to "th" before the connectivity check, so it switches even when
        // offline and the wifi dialog is shown instead of leaving.
        btnBack.setOnClickListener {
            GlobalVar.changeLangString = "th"
            if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED) {
                supportFragmentManager.beginTransaction().replace(R.id.flDialogWifi, DialogFragmentWifi(), null).addToBackStack(null).commitAllowingStateLoss()
            } else {
                nextActivityAndFinish(Intent(applicationContext, LangActivity::class.java), 0)
            }
        }

        // Returning true consumes the long press, so no click is delivered afterwards. The logout
        // dialog goes into its own container, fl_logout, apart from the wifi dialog.
        meetingName.setOnLongClickListener {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_logout, DialogFragmentLogout(), null).addToBackStack(null).commitAllowingStateLoss()
            true
        }

        submitLogin.setOnClickListener {
            // Inside its own initializer the local name is not yet in scope, so the right side
            // reads the text of the username and password views, which the locals then shadow.
            val username = username.text.toString()
            val password = password.text.toString()
            val placeId = GlobalVar.profileStaff.place_id
            callLogin(username, password, placeId)
        }
    }

    private fun hideInput(){
        username.visibility = View.GONE
        password.visibility = View.GONE
        submitLogin.visibility = View.GONE
    }

    private fun showInput(){
        username.visibility = View.VISIBLE
        password.visibility = View.VISIBLE
        submitLogin.visibility = View.VISIBLE
    }

    /**
     * Requires both fields to be non-empty before any network work. When GlobalVar shows no wifi
     * it shows the wifi dialog instead of sending the request. Each online path first pops the
     * newest back-stack entry, such as an open wifi dialog.
     */
    private fun callLogin(loginName : String, loginPassword : String, placeId : Int){
        if(loginName.isNotEmpty() && loginPassword.isNotEmpty()){
            hideSoftKeyboard()
            if(GlobalVar.mStatuswifi != WIFI_CONNECTED){
                // Pops the newest entry before adding a fresh wifi dialog, so repeated offline
                // submits replace the dialog rather than piling up entries.
                supportFragmentManager.popBackStackImmediate()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flDialogWifi, DialogFragmentWifi(), null).addToBackStack(null).commitAllowingStateLoss()
            }else{
                supportFragmentManager.popBackStackImmediate()
                val retrofit = Retrofit(this ,URLRequest.endpointAuthenSelf,Service::class.java)
                retrofit.callService(
                    retrofit.service().reqLoginBooking(M_RequestLoginBooking(
                        loginName , loginPassword ,placeId
                    )), object : CallBack<M_LoginBooking> {
                        @SuppressLint("RestrictedApi")
                        override fun onSuccess(
                            call: Call<M_LoginBooking>,
                            response: M_LoginBooking
                        ) {
                            when (response.return_code) {
                                "0000" -> {
                                    // Incremented before the checks below, so the first "0000"
                                    // response makes it 1 and navigates, while a second makes it 2
                                    // and only updates the views and GlobalVar.
                                    numClick++
                                    Log.e("response", response.toString())
                                    Log.e("numClick", numClick.toString())

                                    // Swapping in submitLogin2 removes the original button, so it
                                    // cannot trigger another request while the activity is
                                    // finishing.
                                    submitLogin.visibility = View.GONE
                                    submitLogin2.visibility = View.VISIBLE
                                    GlobalVar.userLogin = loginName

                                    GlobalVar.userId = response.data.personal.personal_id
                                    // The student profile is built from personal_id and
                                    // register_code and stored globally, next to userLogin and
                                    // userId, for later screens.
                                    GlobalVar.profileStudent = loginViewModel.globalUserLogin(
                                        response.data.personal.personal_id,
                                        response.data.personal.register_code
                                    )

                                    if(numClick == 1){
                                        Log.d("onDestroy", "2")
                                        nextActivityAndFinish(
                                            Intent(
                                                applicationContext,
                                                HomeActivity::class.java
                                            ),
                                            0
                                        )
                                    }
                                }
                                else -> {
                                    // Maps known codes to localized strings. "9002" and "9404"
                                    // share one string, as do "9998" and "9999"; for example
                                    // "9002" shows txt_return_code_9002_9404. Unlisted codes fall
                                    // back to the server's return_message.
                                    Log.d("onCallServiceBuilding", response.return_message)
                                    val dialog = DialogWarning()
                                    val bundle = Bundle()
                                    bundle.putSerializable(
                                        "RETURN_MESSAGE", when (response.return_code) {
                                            "9004" -> resources.getString(R.string.txt_return_code_9004)
                                            "9405" -> resources.getString(R.string.txt_return_code_9405)
                                            "9404" -> resources.getString(R.string.txt_return_code_9002_9404)
                                            "9002" -> resources.getString(R.string.txt_return_code_9002_9404)
                                            "9003" -> resources.getString(R.string.txt_return_code_9003)
                                            "9998" -> resources.getString(R.string.txt_return_code_9998_9999)
                                            "9999" -> resources.getString(R.string.txt_return_code_9998_9999)
                                            "9001" -> resources.getString(R.string.txt_return_code_9001)

                                            "1005" -> resources.getString(R.string.txt_return_code_1005)
                                            "1007" -> resources.getString(R.string.txt_return_code_1007)

                                            else -> response.return_message
                                        }
                                    )
                                    dialog.arguments = bundle
                                    dialog.show(supportFragmentManager, dialog.tag)
                                }
                            }
                        }

                        // A failed call shows the wifi dialog. Unlike the connectivity observer,
                        // it does not check whether one is already shown, so it replaces whatever
                        // is in flDialogWifi and adds another back-stack entry.
                        override fun onError(call: Call<M_LoginBooking>, t: Throwable) {
                            t.printStackTrace()
                            Log.e("response error", t.message)
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.flDialogWifi, DialogFragmentWifi(), null).addToBackStack(null).commitAllowingStateLoss()
                        }
                    })
            }
        }else{
            // On missing input, only the second dialog text is shown. Each empty field gets its
            // own error, in Thai when the language is "th" and in English otherwise, so both
            // fields are flagged when both are empty.
            textDialog01.visibility = View.GONE
            textDialog02.visibility = View.VISIBLE
            textDialog03.visibility = View.GONE

            if(GlobalVar.changeLangString == "th"){
                if(loginName.isEmpty()){
                    username.error = "จำเป็น"
                }
                if(loginPassword.isEmpty()){
                    password.error = "จำเป็น"
                }
            }else{

                if(loginName.isEmpty()){
                    username.error = "Necessary"
                }
                if(loginPassword.isEmpty()){
                    password.error = "Necessary"
                }
            }
        }
    }

    /**
     * Does nothing when no view has focus; otherwise it hides the keyboard using the focused
     * view's window token.
     */
    private fun hideSoftKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    /**
     * Pops the newest back-stack entry, clears every GlobalVar value through clearALL, then
     * finishes into LoginSelfActivity. The clear must come before the navigation, so the next
     * screen starts from empty shared state.
     */
    fun logoutDialogFragment() {
        supportFragmentManager.popBackStackImmediate()
        GlobalVar.clearALL()
        nextActivityAndFinish(Intent(applicationContext, LoginSelfActivity::class.java), 0)
    }

    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        isPrinterConnect = isConnected
        Log.e("isConnected 1",isConnected.toString() )
        checkBluetoothConnection(isPrinterConnect)
    }

    @SuppressLint("SetTextI18n")
    private fun checkBluetoothConnection(isConnected : Boolean) {
        try {
            Log.e("isConnected 2",isConnected.toString() )
                if (isConnected) {
                    onPrinter.visibility = View.VISIBLE
                    disPrinter.visibility = View.GONE
                    GlobalVar.mStatusPrinter = PRINTER_CONNECTED
                } else {
                    onPrinter.visibility = View.GONE
                    disPrinter.visibility = View.VISIBLE
                    GlobalVar.mStatusPrinter = PRINTER_DISCONNECTED
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passing null would detach this screen from printer callbacks, since the receiver keeps a
     * single static listener.
     */
    private fun setStatusBluetoothListener(listener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener?) {
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = listener
    }

    override fun onResume() {
        super.onResume()
        // Re-attaching on every resume makes the header report to this screen again after another
        // screen has taken over. startService on a running service delivers another start command
        // rather than creating a second instance.
        headerLayout.setOnHeaderListener(this)
        startService(Intent(this, ServicesPrinter::class.java))
    }

    override fun onPause() {
        // The idle timeout is cancelled while in the background, and onResume does not repost it,
        // so after returning the timer starts again only on the next touch.
        handler.removeCallbacks(runnable)
        super.onPause()
    }

    override fun onDestroy() {
        // Safe calls make disposing a no-op for subscriptions that were never assigned.
        disposable?.dispose()
        disposablePrinter?.dispose()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusPrinterBluetoothReceiver!!)
        super.onDestroy()
    }

    /**
     * Offline, back only shows the wifi dialog and stays on this screen. Online, it runs the
     * default back handling and then opens LangActivity; unlike btnBack, it does not reset the
     * language to "th".
     */
    override fun onBackPressed() {
        if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        } else {
            super.onBackPressed()
            nextActivityAndFinish(
                Intent(
                    applicationContext,
                    LangActivity::class.java
                ), 0
            )
        }
    }

    override fun shareHeaderWifi(isConnect: Boolean?) {
        // The non-null assertion means a null value from the header throws here instead of
        // reaching HeaderLayout.
        headerLayout.checkConnectionWifi(isConnect!!)
    }

    override fun shareHeaderPrinter(isConnect: Boolean) {
        // Forwards printer state to the header indicator only; GlobalVar.mStatusPrinter is set by
        // checkBluetoothConnection, not here.
        headerLayout.checkConnectionPrinter(isConnect)
    }
}
