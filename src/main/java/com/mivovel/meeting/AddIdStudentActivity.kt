/*
 * Collects student IDs for a room booking in a list, checks them and hands them on to
 * JoinSuccessActivity. The first list slot holds the logged-in user and the other slots start as
 * CheckUserState.None. The adapter reports back through ClickedListeners, which switches between
 * the two submit buttons. Submitting needs every slot to be a Success, with no repeated id and
 * wifi marked connected; the ids are then stored in GlobalVar.addBookingDetails. Printer state
 * arrives as local STATUS_PRINT broadcasts through a static listener, and a delayed runnable is
 * posted again on every touch.
 */
package com.mivovel.meeting

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.meeting.adapter.RecyclerAddStudentIdAdapte
import com.mivovel.meeting.dialog.DialogFragmentLogout
import com.mivovel.meeting.dialog.DialogFragmentWifi
import com.mivovel.meeting.helper.CheckUserState
import com.mivovel.meeting.helper.PRINTER_CONNECTED
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.helper.TIME_DELAY_INTENT
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.model.M_InputIdStudent
import com.mivovel.meeting.printer.ServicesPrinter
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.viewmodel.MainViewModel
import kotlinx.android.synthetic.main.activity_add_id_student.*

class AddIdStudentActivity : BaseActivity(), StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener,
    RecyclerAddStudentIdAdapte.ClickedListeners, HeaderLayout.OnHeaderListener {

    // Last printer state reported through onBluetoothConnectionChanged.
    private var isPrinterConnect = false
    private var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver? = null
    private val mainViewModel = MainViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_id_student)
        GlobalVar.mALogout = "AddIdStudentActivity"

        // Idle timeout of five minutes
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        Log.d("RunnableHandler", "--- onCreate AddIdStudentActivity ---")

        // The receiver and the static listener are set up together here; onDestroy unregisters the
        // receiver, so it must exist by then.
        statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(statusPrinterBluetoothReceiver!!,
            IntentFilter("STATUS_PRINT"))
        setStatusBluetoothListener(this)

        initView()
        val recyclerView: RecyclerView = findViewById(R.id.recyclerIdStudent)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The first slot is the logged-in user, the rest start empty
        val items = arrayOfNulls<CheckUserState>(GlobalVar.capacityTypeMin)
        // Throws if GlobalVar.capacityTypeMin is below one or GlobalVar.userLogin is null. With a
        // capacity of 3, the adapter starts with Success, None, None.
        items[0]= CheckUserState.Success(GlobalVar.userId, GlobalVar.userLogin!!)
        adapter = RecyclerAddStudentIdAdapte(
            this,
            items
                .map { it ?: CheckUserState.None }
                .toMutableList())
        recyclerIdStudent.adapter = adapter
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("RunnableHandler", "--- dispatchTouchEvent AddIdStudentActivity --- ")

        // Removing before posting keeps a single pending runnable, so it fires only
        // TIME_DELAY_INTENT after the last touch rather than the first.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        return super.dispatchTouchEvent(ev)
    }

    override fun onPause() {
        // onResume does not post the runnable again, so the countdown restarts only on the next
        // touch.
        handler.removeCallbacks(runnable)
        super.onPause()
    }

    // Counts only Success entries, compared by id: ids A, B, A give 3 entries but 2 distinct, so
    // the result is true.
    private fun hasDuplicateValue(list: List<CheckUserState>): Boolean {
        val successes = list.filterIsInstance<CheckUserState.Success>()
        return successes.size != successes.distinctBy { it.id }.size
    }

    private fun initView(){
        // Thai text is used only when the language string is exactly th; any other value shows the
        // plain room name.
        if (GlobalVar.changeLangString == "th"){
            textRoom.text = "ห้องประชุม ${GlobalVar.roomName}"
        }else{
            textRoom.text = GlobalVar.roomName
        }

        if (GlobalVar.profileStaff.building_name ==""){
            meetingName.text = GlobalVar.dataBuildingName
        }else{
            meetingName.text = GlobalVar.dataBuildingName
        }
        versionName.text = getVersionName(true)
        textTime.text = GlobalVar.changeTime

        // Null values are skipped by the let; the observer lives as long as this activity's
        // lifecycle.
        getInternetConnectionStream().observe(this, { value ->
            value?.let {
                if (!value) {
                    GlobalVar.mStatuswifi = WIFI_DISCONNECTED
                    // One wifi dialog at a time: the stream repeats false every 2 seconds.
                    if (supportFragmentManager.findFragmentById(R.id.flDialogWifi) == null) supportFragmentManager.beginTransaction()
                        .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                } else {
                    Log.e("ConnectionStream On", value.toString())
                    GlobalVar.mStatuswifi = WIFI_CONNECTED
                }
            }

        })

        submitAddIdStudent.setOnClickListener {
            // Index of the first entry that is not a valid student, or -1 if all are valid
            val invalidIndex = adapter.list.indices.firstOrNull {
                adapter.list[it] !is CheckUserState.Success
            } ?: (-1)

            if(invalidIndex  != -1){
                submitAddIdStudent.visibility = View.GONE
                submitAddIdStudent2.visibility = View.VISIBLE
                if (GlobalVar.changeLangString == "th"){
                    Toast.makeText(this@AddIdStudentActivity, "กรุณาตรวจสอบรหัสนักศึกษา", Toast.LENGTH_LONG).show()
                }else{
                    Toast.makeText(this@AddIdStudentActivity, "Please check the student ID", Toast.LENGTH_LONG).show()
                }
            }else{
                // Repeated ids show the same message, but both submit buttons stay as they are.
                if (hasDuplicateValue(adapter.list)) {
                    if (GlobalVar.changeLangString == "th"){
                        Toast.makeText(this@AddIdStudentActivity, "กรุณาตรวจสอบรหัสนักศึกษา", Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(this@AddIdStudentActivity, "Please check the student ID", Toast.LENGTH_LONG).show()
                    }
                }else{
                    // Any status other than WIFI_CONNECTED, including one never set, opens the
                    // wifi dialog; the top back-stack entry is popped before the new dialog is
                    // added.
                    if (GlobalVar.mStatuswifi != WIFI_CONNECTED) {
                        supportFragmentManager.popBackStackImmediate()
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                    } else {
                        // The first entry is flagged as the booking owner
                        adapter.list.forEachIndexed { index, state ->
                            val student = state as CheckUserState.Success
                            // With ids A, B, C, the mapping gets A with 1, B with 0 and C with 0.
                            if (index==0){
                                mapping.add(M_InputIdStudent(student.id, 1))
                            }else{
                                mapping.add(M_InputIdStudent(student.id, 0))
                            }
                        }
                        // A new ArrayList copy is stored, so later changes to mapping don't reach
                        // GlobalVar.addBookingDetails.
                        GlobalVar.addBookingDetails = ArrayList(mapping)
                        nextActivityAndFinish(Intent(applicationContext, JoinSuccessActivity::class.java), 0)
                    }
                }
            }

        }

        btnBack.setOnClickListener {
            // Unlike submit, only an explicit WIFI_DISCONNECTED stops the user leaving; any other
            // status goes back to SizeRoomActivity.
            if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            } else {
                nextActivityAndFinish(Intent(applicationContext, SizeRoomActivity::class.java), 0)
            }
        }

        // A long press on the building name opens the logout dialog in fl_logout.
        meetingName.setOnLongClickListener {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_logout, DialogFragmentLogout(),null)
                .addToBackStack(null)
                .commitAllowingStateLoss()
            true
        }
    }

    // Shows the main submit button without hiding submitAddIdStudent2.
    fun showBtn() {
        submitAddIdStudent.visibility = View.VISIBLE
    }

    // Pops the top back-stack entry, clears all global state, then starts LoginSelfActivity
    // through nextActivityAndFinish.
    fun logoutDialogFragment(){
        supportFragmentManager.popBackStackImmediate()
        GlobalVar.clearALL()
        nextActivityAndFinish(Intent(applicationContext, LoginSelfActivity::class.java), 0)
    }

    private fun setStatusBluetoothListener(listener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener) {
        // Kept in a static field of the receiver, so whichever screen set it last receives the
        // callbacks.
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = listener
    }


    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        isPrinterConnect = isConnected
        checkBluetoothConnection(isConnected)
    }


    private fun checkBluetoothConnection(isConnected: Boolean) {
        // Any exception while the icons are being updated is only printed, and
        // GlobalVar.mStatusPrinter may then keep its old value.
        try {
            if (isConnected){
                onPrinter.visibility = View.VISIBLE
                disPrinter.visibility = View.GONE
                GlobalVar.mStatusPrinter = PRINTER_CONNECTED
            }else{
                onPrinter.visibility = View.GONE
                disPrinter.visibility = View.VISIBLE
                GlobalVar.mStatusPrinter = PRINTER_DISCONNECTED
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        headerLayout.setOnHeaderListener(this)
        // Started on every resume; starting a service that is already running only delivers
        // another start command to it.
        startService(Intent(this, ServicesPrinter::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The !! throws if onCreate did not create the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusPrinterBluetoothReceiver!!)
        // Ends the adapter's pending ID checks.
        recyclerIdStudent.adapter = null
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flDialogWifi, DialogFragmentWifi(), null)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        } else {
            // The base handler runs first, then the screen moves to SizeRoomActivity; while wifi
            // is disconnected, neither happens and the wifi dialog opens instead.
            super.onBackPressed()
            nextActivityAndFinish(Intent(applicationContext, SizeRoomActivity::class.java), 0)
        }
    }

    override fun onNotClick() {
        // The adapter's error state is read from GlobalVar.hasErrClickValue; only the exact value
        // notClick disables submitting.
        if(GlobalVar.hasErrClickValue == "notClick"){
            submitAddIdStudent.visibility = View.GONE
            submitAddIdStudent2.visibility = View.VISIBLE
        }else{
            submitAddIdStudent.visibility = View.VISIBLE
            submitAddIdStudent2.visibility = View.GONE
        }
    }

    override fun onCountListId(size: Int) {
        // Only a count of exactly one turns submit back on; other counts leave both buttons
        // unchanged.
        if (size == 1){
            submitAddIdStudent.visibility = View.VISIBLE
            submitAddIdStudent2.visibility = View.GONE
        }
    }
    private lateinit var adapter: RecyclerAddStudentIdAdapte
    // Built from the adapter list on a valid submit, in the same order as the list.
    var mapping = arrayListOf<M_InputIdStudent>()

    override fun shareHeaderWifi(isConnect: Boolean?) {
        // The !! throws if the header passes a null state.
        headerLayout.checkConnectionWifi(isConnect!!)
    }

    override fun shareHeaderPrinter(isConnected: Boolean) {
        headerLayout.checkConnectionPrinter(isConnected)
    }
}
