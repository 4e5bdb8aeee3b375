/*
 * Shows the rooms of one capacity type for the staff member's building, fetched from a server, and
 * lets the user choose a time slot and go on to reserve a room. onCreate starts the inactivity
 * timer, registers the printer-status receiver, requests the capacity types and wires the views.
 * The Retrofit callback builds the RecyclerView adapter, and the adapter's callbacks onRoomClicked
 * and onReserveClicked write the chosen slot, time and room into GlobalVar for later screens.
 * GlobalVar also holds the language, wifi and printer status that this screen reads and writes.
 * When wifi is lost, a DialogFragmentWifi is placed in flDialogWifi instead of navigating.
 */
package com.mivovel.meeting

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.adapter.RecyclerSizeRoomAdapter
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.dialog.DialogFragmentLogout
import com.mivovel.meeting.dialog.DialogFragmentWifi
import com.mivovel.meeting.helper.PRINTER_CONNECTED
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.helper.TIME_DELAY_INTENT
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.model.receive.M_CapacityType
import com.mivovel.meeting.model.receive.M_ChangeEndPointTime
import com.mivovel.meeting.model.receive.M_EndPointDataCapacityTypes
import com.mivovel.meeting.model.request.M_RequestGetCapacityType
import com.mivovel.meeting.printer.ServicesPrinter
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest
import com.mivovel.meeting.viewmodel.MainViewModel

import io.reactivex.disposables.Disposable

import retrofit2.Call

class SizeRoomActivity : BaseActivity(),
    StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener,
    RecyclerSizeRoomAdapter.ClickedListeners, HeaderLayout.OnHeaderListener {
    private var disposable: Disposable? = null
    /**
     * Built directly rather than through a ViewModelProvider, so it is a plain object owned by
     * this activity instance and is recreated with it.
     */
    private val mainViewModel: MainViewModel = MainViewModel()
    /**
     * Registered in onCreate and unregistered in onDestroy; the non-null assertion in onDestroy
     * relies on onCreate having assigned it.
     */
    private var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver? = null
    private var isInitial = false
    /**
     * Replaced on each successful load that has rooms; index 0 is the entry preselected before the
     * adapter is built.
     */
    private var mEndPointDataCapacityTypes: ArrayList<M_EndPointDataCapacityTypes> = ArrayList()
    private var isPrinterConnect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_size_room)
        // Records this screen's name in shared state before anything else runs.
        GlobalVar.mALogout = "SizeRoomActivity"
        // The timeout is five minutes. The runnable comes from BaseActivity.
        handler.postDelayed(runnable, TIME_DELAY_INTENT)

        Log.d("RunnableHandler", "--- onCreate SizeRoomActivity ---")

        statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
        LocalBroadcastManager.getInstance(this@SizeRoomActivity)
            .registerReceiver(statusPrinterBluetoothReceiver!!, IntentFilter("STATUS_PRINT"))

        findViewById<RecyclerView>(R.id.recyclerCapacityType).apply {
            layoutManager = LinearLayoutManager(this@SizeRoomActivity)
        }
        // Must run before any printer broadcast is handled, because the receiver reports to a
        // single static listener and the most recently registered activity receives the callbacks.
        setStatusBluetoothListener(this@SizeRoomActivity)
        // The request is asynchronous, so initView below runs and wires the views before the rooms
        // arrive.
        autoCallService()
        initView()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("RunnableHandler", "--- dispatchTouchEvent SizeRoomActivity --- ")
        // Removing the pending callback before posting keeps exactly one countdown queued, so
        // every touch restarts the full delay instead of stacking timers.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        return super.dispatchTouchEvent(ev)
    }

    override fun onPause() {
        // Stops the countdown while the screen is not visible; onResume does not post it again, so
        // it restarts on the next touch.
        handler.removeCallbacks(runnable)

        super.onPause()
    }

    fun autoCallService() {
        onCallServiceCapacityType()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Only the value "th" selects the Thai label; any other language value, including an empty
        // one, gets the English form.
        if (GlobalVar.changeLangString == "th") {
            findViewById<TextView>(R.id.textSizeRoom).text = "ห้องขนาด " + GlobalVar.sSizeRoom
        }else {
            findViewById<TextView>(R.id.textSizeRoom).text = GlobalVar.sSizeRoom + " Size"
        }

        findViewById<TextView>(R.id.versionName).text = getVersionName(true)

        // The observer is bound to this activity's lifecycle, so it stops receiving values after
        // the activity is destroyed. A null value changes nothing.
        getInternetConnectionStream().observe(this, Observer { value ->
            if (value != null) {
                if (!value) {
                    GlobalVar.mStatuswifi = WIFI_DISCONNECTED

                    // commitAllowingStateLoss lets this run from an asynchronous callback after
                    // onSaveInstanceState without throwing. One wifi dialog at a time: the stream
                    // repeats false every 2 seconds.
                    if (supportFragmentManager.findFragmentById(R.id.flDialogWifi) == null) supportFragmentManager.beginTransaction()
                        .replace(R.id.flDialogWifi,
                            DialogFragmentWifi(), null
                        ).addToBackStack(null)
                        .commitAllowingStateLoss()
                } else {
                    Log.e("ConnectionStream On", value.toString())
                    GlobalVar.mStatuswifi = WIFI_CONNECTED
                }
            }
        })

        if (GlobalVar.profileStaff.building_name == ""){
            findViewById<TextView>(R.id.meetingName).text = (GlobalVar.dataBuildingName)
        }else {
            findViewById<TextView>(R.id.meetingName).text = (GlobalVar.dataBuildingName)
        }

        // The shared room size is cleared before the wifi check, so it is dropped even when the
        // dialog blocks leaving the screen.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            GlobalVar.delSSizeRoom()


            if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.flDialogWifi,
                    DialogFragmentWifi(), null
                ).addToBackStack(null)
                    .commitAllowingStateLoss()
            } else {
                this.nextActivityAndFinish(Intent(applicationContext, HomeActivity::class.java),0)
            }
        }

        // A long press on the building name opens the logout dialog; confirming it is handled by
        // logoutDialogFragment.
        findViewById<TextView>(R.id.meetingName).setOnLongClickListener {

            supportFragmentManager.beginTransaction().replace(
                R.id.fl_logout,
                DialogFragmentLogout(), null).addToBackStack(null)
                .commitAllowingStateLoss()

            true
        }

        findViewById<Button>(R.id.btnChangeTime).setOnClickListener {
            this.nextActivityAndFinish(Intent(applicationContext, ChangeTimeActivity::class.java),0)
        }
    }

    /**
     * Sends the building id, the selected capacity type id and the language. The result comes back
     * on the Retrofit callback, not as a return value.
     */
    fun onCallServiceCapacityType() {
        val retrofit = Retrofit<Service>(this@SizeRoomActivity, URLRequest.endpointGetCapacityType, Service::class.java)

        retrofit.callService(retrofit.service().reqGetCapacity(
            M_RequestGetCapacityType(
                GlobalVar.profileStaff.building_id,
                GlobalVar.mIdCapacityTypeId,
                GlobalVar.changeLangString)
        ),object :CallBack<M_CapacityType>{
            override fun onSuccess(call: Call<M_CapacityType>, response: M_CapacityType) {

                // Only a return_code of "0000" loads data. Any other code just shows the server's
                // return_message and leaves the list and labels untouched.
                when (response.return_code){
                    "0000" -> {
                        Log.e("response", response.toString())
                        // The min and max are stored before the room check, so they update even
                        // when the room list is null or empty.
                        GlobalVar.capacityTypeMin = response.data.capacity_type.capacity_type_min
                        GlobalVar.capacityTypeMax = response.data.capacity_type.capacity_type_max

                        if (response.data.capacity_type.rooms.isNullOrEmpty()){
                            val testData = ArrayList<M_EndPointDataCapacityTypes>()
                            val fixTimes = fixTime() // ใส่เวลาว่างๆไปก่อน

                            testData.add(M_EndPointDataCapacityTypes(
                                -1,
                                "null",
                                fixTimes,
                                -1)
                            )
                        }else {
                            // The view model turns the raw rooms into adapter entries, using
                            // capacity_type_min as an input.
                            mEndPointDataCapacityTypes = mainViewModel.globalCapacityTypes(
                                response.data.capacity_type.rooms,
                                response.data.capacity_type.capacity_type_min
                            )

                            // Only slots flagged is_active are candidates. The first of them in
                            // the first room becomes the default selection.
                            val arrayList = mEndPointDataCapacityTypes[0].time.asSequence().filter {
                                it.is_active
                            }.toList()

                            // -1 marks that no active slot exists. In that case the label below
                            // shows an empty time on each side of the dash.
                            GlobalVar.slotTimeId = arrayList.firstOrNull()?.bk_slot_time_id ?: -1

                            if (GlobalVar.changeLangString == "th") {
                                // substring(11, 16) takes the five characters at indices 11 to 15.
                                // A null time_from or time_to becomes an empty string through the
                                // elvis operator.
                                findViewById<TextView>(R.id.textTime).text =
                                    "รอบเวลาล่าสุด " + "${
                                        arrayList.firstOrNull()?.time_from?.substring(
                                            11,
                                            16
                                        ) ?: ""
                                    }" + " - " + "${
                                        arrayList.firstOrNull()?.time_to?.substring(
                                            11,
                                            16
                                        ) ?: ""
                                    }"
                            }else {
                                findViewById<TextView>(R.id.textTime).text =
                                    "Recent period " + "${
                                        arrayList.firstOrNull()?.time_from?.substring(
                                            11,
                                            16
                                        ) ?: ""
                                    }" + " - " + "${
                                        arrayList.firstOrNull()?.time_to?.substring(
                                            11,
                                            16
                                        ) ?: ""
                                    }"
                            }


                            // This is stored in the same "HH:mm - HH:mm" form that
                            // onRoomClicked writes, for example "09:00 - 10:00".
                            GlobalVar.changeTime =
                                "${arrayList.firstOrNull()?.time_from?.substring(11, 16) ?: ""}" + " - " + "${
                                    arrayList.firstOrNull()?.time_to?.substring(
                                        11,
                                        16
                                    ) ?: ""
                                }"
                        }

                        try {
                            Log.e("message","get(0)")
                            // The flag is set and the button area shown before index 0 is touched.
                            // When the list is empty, the catch block sets the flag back and hides
                            // the area again.
                            GlobalVar.checkDataCapacityTypes = "isCheck"
                            CheckHidenBtn()
                            findViewById<RecyclerView>(R.id.recyclerCapacityType).apply {
                                // Throws on an empty list, which falls through to the hidden-button path
                                mEndPointDataCapacityTypes[0].isCheck = true
                                adapter = RecyclerSizeRoomAdapter(this@SizeRoomActivity, mEndPointDataCapacityTypes)
                            }
                        }catch (e: Exception){
                            Log.e("message",e.message)
                            // An empty flag is what CheckHidenBtn reads as "hide". The adapter is
                            // still attached so the RecyclerView shows the current list, which is
                            // empty in this case.
                            GlobalVar.checkDataCapacityTypes = ""
                            CheckHidenBtn()
                            findViewById<RecyclerView>(R.id.recyclerCapacityType).apply {
                                adapter = RecyclerSizeRoomAdapter(this@SizeRoomActivity, mEndPointDataCapacityTypes)
                            }
                        }

                    }
                    else ->{
                        Toast.makeText(this@SizeRoomActivity,response.return_message, Toast.LENGTH_LONG).show()
                    }
                }

            }

            // Any network or parsing failure is shown as the wifi dialog. Nothing is retried
            // automatically.
            override fun onError(call: Call<M_CapacityType>, t: Throwable) {
                t.printStackTrace()

                supportFragmentManager.beginTransaction()
                    .replace(R.id.flDialogWifi,
                        DialogFragmentWifi(), null
                    ).addToBackStack(null)
                    .commitAllowingStateLoss()
            }

        })
    }

    /**
     * Shows or hides constraintLayout3 from the shared flag, so the result depends on what was
     * last written to GlobalVar.checkDataCapacityTypes.
     */
    fun CheckHidenBtn() {
        if (GlobalVar.checkDataCapacityTypes == ""){
            findViewById<ConstraintLayout>(R.id.constraintLayout3).visibility = View.GONE
        }else {
            findViewById<ConstraintLayout>(R.id.constraintLayout3).visibility = View.VISIBLE
        }
    }

    fun fixTime() : ArrayList<M_ChangeEndPointTime> {
        val fixRoomTime = ArrayList<M_ChangeEndPointTime>()
        val timeLength = fixRoomTime.size

        for (i in 0 until timeLength){
            fixRoomTime[i].time_from = "null"
            fixRoomTime[i].time_to = "null"
        }

        return fixRoomTime
    }

    /**
     * Writes a static field, so the listener outlives this call and is replaced when another
     * activity sets its own.
     */
    private fun setStatusBluetoothListener(statusBluetoothReceiverListener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener){
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = statusBluetoothReceiverListener
    }

    /**
     * The dialog is popped before the shared state is cleared, so no fragment is left on the back
     * stack when the activity finishes and the login screen opens.
     */
    fun logoutDialogFragment() {

        supportFragmentManager.popBackStackImmediate()
        GlobalVar.clearALL()
        this@SizeRoomActivity.nextActivityAndFinish(Intent(applicationContext, LoginSelfActivity::class.java),0)
    }

    /**
     * Stores the latest state and updates the icons and shared printer status.
     */
    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        isPrinterConnect = isConnected
        checkBluetoothConnection(isConnected)
    }

    /**
     * Exactly one of the two printer icons is visible at a time. If a view lookup throws, the
     * exception is printed and swallowed, and the shared status is not updated.
     */
    private fun checkBluetoothConnection(isConnected: Boolean){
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

    /**
     * Pairs with the registration in onCreate, so this activity's receiver stops getting
     * STATUS_PRINT broadcasts.
     */
    override fun onDestroy() {
        disposable?.dispose()
        LocalBroadcastManager.getInstance(this@SizeRoomActivity).unregisterReceiver(statusPrinterBluetoothReceiver!!)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume. startService on a service that is already running delivers another
        // start command instead of creating a second instance.
        startService(Intent(this@SizeRoomActivity,ServicesPrinter::class.java))
        // The header listener is attached here rather than in onCreate, so it is set again each
        // time the screen returns to the foreground.
        findViewById<HeaderLayout>(R.id.headerLayout).setOnHeaderListener(this@SizeRoomActivity)
    }

    @SuppressLint("SetTextI18n")
    override fun onRoomClicked(timeFrom: String, timeTo: String, slotTimeId : Int) {

        if (GlobalVar.changeLangString == "th") {
            findViewById<TextView>(R.id.textTime).text =
                "รอบเวลาล่าสุด " + "${timeFrom}" + " - " + "$timeTo"
        }else {
            findViewById<TextView>(R.id.textTime).text =
                "Recent period " + "${timeFrom}" + " - " + "$timeTo"
        }

        GlobalVar.changeTime = timeFrom + " - " + timeTo
        GlobalVar.slotTimeId = slotTimeId
    }

    /**
     * The room id is stored before the wifi check, so it stays set even when the reservation is
     * blocked.
     */
    override fun onReserveClicked(roomId: Int, isActive: Boolean) {
        GlobalVar.mRoomId = roomId

        if (GlobalVar.mStatuswifi != WIFI_CONNECTED) {
            // Pops any fragment already on the back stack before adding the wifi dialog, so a
            // second dialog is not stacked on top.
            supportFragmentManager.popBackStackImmediate()
            supportFragmentManager.beginTransaction().replace(
                R.id.flDialogWifi,
                DialogFragmentWifi(), null
            ).addToBackStack(null)
                .commitAllowingStateLoss()
        } else {
            // Only an active room leads to the next screen. An inactive one shows a message in the
            // current language and stays here.
            if (isActive) {
                this@SizeRoomActivity.nextActivityAndFinish(
                    Intent(applicationContext, AddIdStudentActivity::class.java), 0
                )
            } else {
                if (GlobalVar.changeLangString == "th") {
                    Toast.makeText(this,"ไม่สามารถจองได้",Toast.LENGTH_LONG).show()
                }else {
                    Toast.makeText(this,"Cannot be reserved",Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCheckCount(getCount: Int) {
        Log.e("onCheckCount", getCount.toString())
    }

    override fun onBackPressed() {
        // Back is blocked only when the status is explicitly WIFI_DISCONNECTED. Any other value
        // navigates to HomeActivity.
        if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED) {
            supportFragmentManager.beginTransaction().replace(
                R.id.flDialogWifi,
                DialogFragmentWifi(), null
            ).addToBackStack(null)
                .commitAllowingStateLoss()
        } else {
            super.onBackPressed()
            this@SizeRoomActivity.nextActivityAndFinish(Intent(applicationContext, HomeActivity::class.java),0)
        }
    }

    override fun shareHeaderWifi(isConnect: Boolean?) {
        // The caller must pass a non-null value, because the non-null assertion throws on null.
        findViewById<HeaderLayout>(R.id.headerLayout).checkConnectionWifi(isConnect!!)
    }

    override fun shareHeaderPrinter(isConnect: Boolean) {
        findViewById<HeaderLayout>(R.id.headerLayout).checkConnectionPrinter(isConnect)
    }
}
