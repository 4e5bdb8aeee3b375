/*
 * Shows the time slots of one room, fetched from a get-room service, and lets the user pick one
 * before moving on to student entry. onCreate registers a local broadcast receiver for printer
 * status and sets up the views. It then fetches once at once, and a one-shot Rx timer fetches
 * again 4 seconds later. A successful response is mapped through MainViewModel and handed to
 * RecyclerChangeTimeAdapte, which calls back into onTimeClicked and onGetAllCount. State is shared
 * through GlobalVar: room id, language, wifi and printer status, and the chosen slot id. Moves to
 * other screens are replaced by the wifi dialog while wifi is flagged as disconnected.
 */
package com.mivovel.meeting

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.adapter.RecyclerChangeTimeAdapte
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.dialog.DialogFragmentLogout
import com.mivovel.meeting.dialog.DialogFragmentWifi
import com.mivovel.meeting.helper.PRINTER_CONNECTED
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.helper.TIME_DELAY_INTENT
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.model.receive.M_EndPointDataGetRoom
import com.mivovel.meeting.model.receive.M_GetRoom
import com.mivovel.meeting.model.request.M_RequestGetRoom
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest
import com.mivovel.meeting.viewmodel.MainViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import retrofit2.Call

/**
 * Acts as listener for the printer receiver, the slot adapter and the header; the receiver's
 * static listener is pointed at this instance in onCreate.
 */
class ChangeTimeActivity : BaseActivity()
    , StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener,
    RecyclerChangeTimeAdapte.ClickedListeners,
    HeaderLayout.OnHeaderListener {

    /**
     * Created and registered in onCreate, then unregistered with !! in onDestroy, so it must stay
     * non-null from onCreate onward.
     */
    private var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver? = null
    /**
     * Keeps the 4-second timer subscription so onDestroy can dispose it and a pending fetch does
     * not touch a destroyed activity.
     */
    private var disposable: Disposable? = null
    private val mainViewModel: MainViewModel = MainViewModel()
    /**
     * Replaced as a whole on each successful response, never appended to.
     */
    private var mEndPointDataGetRoom: ArrayList<M_EndPointDataGetRoom> = ArrayList()
    private var isInitial = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_time)
        GlobalVar.mALogout = "ChangeTimeActivity"
        // Idle timeout of 5 minutes. dispatchTouchEvent restarts it on every touch.
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        Log.d("RunnableHandler","--- onCreate ChangeTimeActivity ---")

        // The receiver only hears "STATUS_PRINT" local broadcasts; setStatusBluetoothListener
        // below routes them to onBluetoothConnectionChanged.
        statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(statusPrinterBluetoothReceiver!!, IntentFilter("STATUS_PRINT"))
        val recyclerView: RecyclerView = findViewById(R.id.recyclerChangeTime)
        val manager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(manager)
        setStatusBluetoothListener(this)
        initView()

        // This first fetch runs at once; initView has already scheduled a second one 4 seconds
        // later.
        autoCallService()

        // Sets the icons from the last known GlobalVar status so they are right before any
        // broadcast arrives.
        if(GlobalVar.mStatusPrinter == PRINTER_DISCONNECTED){
            findViewById<ImageView>(R.id.onPrinter).visibility = View.GONE
            findViewById<ImageView>(R.id.disPrinter).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.onPrinter).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.disPrinter).visibility = View.GONE
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("RunnableHandler","--- dispatchTouchEvent ChangeTimeActivity --- ")
        // Removing before reposting keeps only one pending copy of the runnable, so the countdown
        // restarts from zero on each touch.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        return super.dispatchTouchEvent(ev)
    }

    override fun onPause() {
        // The timeout is reposted only by onCreate and touches, not by onResume, so after
        // returning from pause it stays off until the next touch.
        handler.removeCallbacks(runnable)
        super.onPause()
    }



    fun autoCallService() {
        onCallServiceGetRoom()
    }

    private fun initView(){

        // When changeTime holds the " - " value, the alert shows the no-slot text in Thai for "th"
        // and in English for any other language code.
        if(GlobalVar.changeTime == " - ") {
            if (GlobalVar.changeLangString == "th") {
                findViewById<TextView>(R.id.testAlertTime).text = "ไม่มีรอบเวลา"
            } else {
                findViewById<TextView>(R.id.testAlertTime).text = "No time period"

            }
        }

        findViewById<TextView>(R.id.versionName).text = getVersionName(true)
        // Observed with this activity as lifecycle owner; null emissions are skipped by let.
        getInternetConnectionStream().observe(this) { aBoolean ->
            aBoolean?.let {
                if (!aBoolean) {
                    GlobalVar.mStatuswifi = WIFI_DISCONNECTED
                    // One wifi dialog at a time: the stream repeats false every 2 seconds.
                    if (supportFragmentManager.findFragmentById(R.id.flDialogWifi) == null) supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                } else {
                    Log.e("ConnectionStream On", aBoolean.toString())
                    GlobalVar.mStatuswifi = WIFI_CONNECTED
                }
            }
        }

        // One-shot: the timer runs on a new thread, but the fetch is observed on the main thread
        // because it updates views.
        disposable = Observable.timer(4L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { autoCallService() }
        // Tapping this layout fetches again by hand.
        findViewById<ConstraintLayout>(R.id.autoConnectService).setOnClickListener { autoCallService() }
        findViewById<TextView>(R.id.meetingName).text = GlobalVar.dataBuildingName
        // Same rule as onBackPressed: the wifi dialog while disconnected, otherwise back to
        // SizeRoomActivity.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener{
            if( GlobalVar.mStatuswifi == WIFI_DISCONNECTED){
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }else {
                nextActivityAndFinish(Intent(applicationContext, SizeRoomActivity::class.java), 0)
            }
        }
        // A long press on the building name opens the logout dialog; returning true consumes the
        // press so no click follows.
        findViewById<TextView>(R.id.meetingName).setOnLongClickListener {
            supportFragmentManager.beginTransaction().replace(R.id.fl_logout, DialogFragmentLogout(), null)
                .addToBackStack(null)
                .commitAllowingStateLoss()
            true
        }
    }


    fun onCallServiceGetRoom() {
        // A new Retrofit wrapper is built for each call; the request carries the room id and the
        // language code.
        val retrofit = Retrofit(this@ChangeTimeActivity, URLRequest.endpointGetRoom, Service::class.java)
        retrofit.callService(retrofit.service().reqGetRoom(
                M_RequestGetRoom(GlobalVar.mRoomId, GlobalVar.changeLangString)),
                object : CallBack<M_GetRoom> {
                    override fun onSuccess(call: Call<M_GetRoom>, response: M_GetRoom) {
                        // Only "0000" updates the views; any other code shows return_message in a
                        // toast and leaves the current list in place.
                        when (response.return_code) {
                            "0000" -> {
                                Log.e("response", response.toString())
                                if (GlobalVar.changeLangString == "th") {
                                    findViewById<TextView>(R.id.textRoomName).text = "ห้องประชุม " + response.data.room.room_name
                                } else {
                                    findViewById<TextView>(R.id.textRoomName).text = response.data.room.room_name
                                }
                                // A new adapter is made on each success; it reports its item count
                                // back through onGetAllCount.
                                mEndPointDataGetRoom = mainViewModel.globalDataGetRoom(response.data.room.slot_times)
                                findViewById<RecyclerView>(R.id.recyclerChangeTime).adapter = RecyclerChangeTimeAdapte(this@ChangeTimeActivity, mEndPointDataGetRoom)
                            }
                            else -> Toast.makeText(this@ChangeTimeActivity, response.return_message, Toast.LENGTH_LONG).show()
                        }
                    }

                    // Any failure of the call shows the wifi dialog, whatever the actual wifi
                    // state is.
                    override fun onError(call: Call<M_GetRoom>, t: Throwable) {
                        t.printStackTrace()
                        supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                    }
                })

    }

    fun logoutDialogFragment() {
        // Pops the top back-stack entry (the open dialog) before clearing all shared state and
        // going to the login screen.
        supportFragmentManager.popBackStackImmediate()
        GlobalVar.clearALL()
        nextActivityAndFinish(Intent(applicationContext, LoginSelfActivity::class.java), 0)
    }

    private fun setStatusBluetoothListener(listener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener) {
        // A static field, so the last activity to set it receives every printer broadcast.
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = listener
    }

    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        checkBluetoothConnection(isConnected)
    }

    private fun checkBluetoothConnection(isConnected: Boolean) {
        // Views are updated before GlobalVar, so an exception in a view update skips the status
        // write; exceptions are printed and swallowed.
        try {
            if (isConnected) {
                findViewById<ImageView>(R.id.onPrinter).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.disPrinter).visibility = View.GONE
                GlobalVar.mStatusPrinter = PRINTER_CONNECTED
            } else {
                findViewById<ImageView>(R.id.onPrinter).visibility = View.GONE
                findViewById<ImageView>(R.id.disPrinter).visibility = View.VISIBLE
                GlobalVar.mStatusPrinter = PRINTER_DISCONNECTED
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTimeClicked(slotTimeId: Int) {
        // Stored before the wifi check, so even a blocked tap overwrites the chosen slot id.
        GlobalVar.slotTimeId=slotTimeId
        // Tests for "not connected" rather than "disconnected", so an unset status also blocks
        // moving on.
        if( GlobalVar.mStatuswifi != WIFI_CONNECTED) {
            // Pops any open entry first so a second wifi dialog does not stack on the back stack.
            supportFragmentManager.popBackStackImmediate()
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
        } else {
            nextActivityAndFinish(Intent(applicationContext, AddIdStudentActivity::class.java), 0)
        }
    }

    override fun onGetAllCount(getItemAll: Int) {
        // Zero items shows the no-slot message, in the same way as initView; any other count, say
        // 3, hides it.
        if(getItemAll != 0){
            findViewById<TextView>(R.id.testAlertTime).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.testAlertTime).visibility = View.VISIBLE
            if (GlobalVar.changeLangString == "th") {
                findViewById<TextView>(R.id.testAlertTime).text = "ไม่มีรอบเวลา"
            } else {
                findViewById<TextView>(R.id.testAlertTime).text = "No time period"

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the header listener on every resume so header callbacks reach this instance.
        findViewById<HeaderLayout>(R.id.headerLayoutChangeTime).setOnHeaderListener(this)
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onDestroy() {
        disposable?.dispose()
        // Matches the registration in onCreate; the !! throws if onCreate never created the
        // receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusPrinterBluetoothReceiver!!)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While disconnected, back shows the wifi dialog instead of leaving the screen.
        if( GlobalVar.mStatuswifi == WIFI_DISCONNECTED){
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        } else {
            super.onBackPressed()
            nextActivityAndFinish(Intent(applicationContext, SizeRoomActivity::class.java), 0)
        }
    }

    override fun shareHeaderWifi(isConnect: Boolean?) {
        // The !! throws if the header passes null.
        findViewById<HeaderLayout>(R.id.headerLayoutChangeTime).checkConnectionWifi(isConnect!!)
    }

    override fun shareHeaderPrinter(isConnected: Boolean) {
        findViewById<HeaderLayout>(R.id.headerLayoutChangeTime).checkConnectionPrinter(isConnected)
    }

}
