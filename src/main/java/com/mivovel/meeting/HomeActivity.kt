/*
 * Home screen that loads the staff member's building from the server and lists its capacity types,
 * with navigation onward to room sizes, back to login, or to logout. onCreate restarts the
 * inherited idle timer, registers a local "STATUS_PRINT" receiver, claims the printer listener
 * slot, sends the building request and wires up the views. onResume hooks the activity to the
 * header and starts the printer service. Network state from the inherited connection stream is
 * kept in GlobalVar.mStatuswifi, and the navigation paths check it first, showing
 * DialogFragmentWifi in flDialogWifi instead of leaving when offline. Results and selections are
 * shared with other screens through GlobalVar.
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
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.adapter.RecyclerCapacityTypesAdapte
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.dialog.DialogFragmentLogout
import com.mivovel.meeting.dialog.DialogFragmentWifi
import com.mivovel.meeting.helper.PRINTER_CONNECTED
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.helper.TIME_DELAY_INTENT
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.model.receive.M_Building
import com.mivovel.meeting.model.receive.M_EndPointDataBuildingCapacityTypes
import com.mivovel.meeting.model.request.M_RequestBuilding
import com.mivovel.meeting.printer.ServicesPrinter
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest
import com.mivovel.meeting.viewmodel.MainViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import retrofit2.Call

class HomeActivity : BaseActivity() , StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener ,
    RecyclerCapacityTypesAdapte.ClickedListeners,HeaderLayout.OnHeaderListener {

    private var disposable: Disposable? = null
    /**
     * Last value from onBluetoothConnectionChanged; false until a broadcast arrives.
     */
    private var isPrinterConnect: Boolean = false
    private lateinit var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver
    /**
     * Constructed directly rather than through a ViewModelProvider, so each activity instance has
     * its own and nothing in it survives a configuration change.
     */
    private val mainViewModel: MainViewModel = MainViewModel()
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Replaced, not appended to, on each successful building response; the adapter is then built
     * over the new list.
     */
    private var mEndPointDataBuildingCapacityTypes: ArrayList<M_EndPointDataBuildingCapacityTypes> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        GlobalVar.mALogout = "HomeActivity"
        // restart the five-minute idle timer
        handler.removeCallbacks(runnable)
        // This class re-posts the timer only here and on touch.
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        Log.d("RunnableHandler", "--- onCreate HomeActivity ---")
        // This one instance is both registered just below and unregistered in onDestroy.
        statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            statusPrinterBluetoothReceiver,
            IntentFilter("STATUS_PRINT")
        )
        // Only the layout manager is set now; the adapter is attached once the building response
        // succeeds, so the list stays empty until then and after an error.
        findViewById<RecyclerView>(R.id.recyclerCapacityTypes).layoutManager = LinearLayoutManager(this)
        // The static slot holds one listener, so this replaces any value stored earlier, such as
        // by a HeaderLayout inflated in setContentView above.
        setStatusBluetoothListener(this)
        autoCallService()
        initView()
    }
    /**
     * Runs for every touch in the window before any child sees it, so any tap or scroll pushes the
     * idle deadline back by TIME_DELAY_INTENT; returning super's result leaves normal touch
     * handling unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("RunnableHandler","--- dispatchTouchEvent HomeActivity --- ")
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, TIME_DELAY_INTENT)
        return super.dispatchTouchEvent(ev)
    }
    override fun onPause() {
        // Drops the pending idle runnable so it cannot fire while this screen is paused.
        handler.removeCallbacks(runnable)
        super.onPause()
    }

    /**
     * Entry point for both the first load in onCreate and the manual refresh on
     * autoConnectService.
     */
    fun autoCallService(){
        onCallServiceBuilding()
    }
    fun onCallServiceBuilding(){
        // A new client wrapper aimed at URLRequest.endpointBuilding is built on every call.
        val retrofit = Retrofit(
            this,
            URLRequest.endpointBuilding,
            Service::class.java
        )
        // The request body carries the logged-in staff member's building_id and place_id plus the
        // language string from GlobalVar.
        retrofit.service().reqBuilding(
            M_RequestBuilding(
                GlobalVar.profileStaff.building_id,
                GlobalVar.profileStaff.place_id,
                GlobalVar.changeLangString
            )
        ).also {
            // also hands the created Call to callService, which reports back through the CallBack
            // below.
            retrofit.callService(
                it,
                object : CallBack<M_Building> {
                    override fun onSuccess(call: Call<M_Building>, response: M_Building) {
                        // "0000" is the only return_code treated as success; any other code, such
                        // as "0001", just shows the server's return_message in a long toast and
                        // leaves the list as it was.
                        val mStatus = response.return_code
                        if (mStatus != "0000") {
                            Toast.makeText(
                                this@HomeActivity,
                                response.return_message,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Log.e("response", response.toString())
                            // Nullable names and logo paths are flattened to empty strings before
                            // the building is stored in GlobalVar.dataBuilding for other screens.
                            GlobalVar.dataBuilding = (
                                mainViewModel.globalBuilding(
                                    response.data.building.building_id,
                                    response.data.building.building_name ?: "",
                                    response.data.building.place_id,
                                    response.data.building.order_no,
                                    response.data.building.place.place_id,
                                    response.data.building.place.place_name ?: "",
                                    response.data.building.place.place_logo_path ?: "",
                                    response.data.building.place.place_print_logo_path ?: "",
                                    response.data.building.place.place_mobile_logo_path ?: "",
                                    response.data.building.place.place_location_name ?: "",
                                    response.data.building.place.order_no,
                                    response.data.building.place.buildings
                                )
                            )
                            mEndPointDataBuildingCapacityTypes =
                                mainViewModel.globalBuildingCapacityTypes(
                                    response.data.building.capacity_types
                                )
                            // A fresh adapter is attached on each success, so a refresh redraws
                            // the whole list; the activity passed in implements the adapter's
                            // ClickedListeners interface.
                            findViewById<RecyclerView>(R.id.recyclerCapacityTypes).adapter = RecyclerCapacityTypesAdapte(
                                this@HomeActivity,
                                mEndPointDataBuildingCapacityTypes
                            )
                            if(GlobalVar.profileStaff.building_name == ""){
                                findViewById<TextView>(R.id.meetingName).setText(GlobalVar.dataBuildingName)
                            }else{
                                findViewById<TextView>(R.id.meetingName).setText(GlobalVar.dataBuildingName)
                            }
                        }

                    }

                    // Any failure of the call is handled as lost connectivity: the stack trace is
                    // printed and DialogFragmentWifi goes into flDialogWifi on the back stack, so
                    // Back removes it. commitAllowingStateLoss lets this run even after the
                    // activity state has been saved.
                    override fun onError(call: Call<M_Building>, t: Throwable) {
                        t.printStackTrace()
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.flDialogWifi, DialogFragmentWifi()).addToBackStack(null)
                            .commitAllowingStateLoss()
                    }
                })
        }
    }

    private fun initView(){
        val tvHeader = findViewById<TextView>(R.id.versionName)
        tvHeader.setText(getVersionName(true))

        // Observed against this activity's lifecycle; null emissions are ignored, true records
        // WIFI_CONNECTED, and false records WIFI_DISCONNECTED and opens the dialog.
        getInternetConnectionStream().observe(this, Observer { isConnected: Boolean? ->
            if (isConnected != null) {
                if (isConnected) {
                    Log.e("ConnectionStream On", isConnected.toString())
                    GlobalVar.mStatuswifi = WIFI_CONNECTED
                } else {
                    GlobalVar.mStatuswifi = WIFI_DISCONNECTED
                    // One wifi dialog at a time: the stream repeats false every 2 seconds.
                    if (supportFragmentManager.findFragmentById(R.id.flDialogWifi) == null) supportFragmentManager.beginTransaction()
                        .replace(R.id.flDialogWifi, DialogFragmentWifi()).addToBackStack(null)
                        .commitAllowingStateLoss()
                }
            }
        })

        // Tapping autoConnectService repeats the building request.
        findViewById<ConstraintLayout>(R.id.autoConnectService).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                autoCallService()
            }
        })
        // A long press on the building name opens DialogFragmentLogout in fl_logout; returning
        // true consumes the press, so no click follows it.
        findViewById<TextView>(R.id.meetingName).setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_logout, DialogFragmentLogout()).addToBackStack(null)
                    .commitAllowingStateLoss()
                return true
            }

        })
        // Only an explicit WIFI_DISCONNECTED blocks leaving; any other value of mStatuswifi goes
        // to LoginActivity and finishes this screen.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED){
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.flDialogWifi, DialogFragmentWifi()).addToBackStack(null)
                        .commitAllowingStateLoss()
                }else{
                    val intent = Intent(applicationContext, LoginActivity::class.java)
                    nextActivityAndFinish(intent, 0)
                }
            }

        })
    }
    /**
     * The top back stack entry is popped synchronously first, then all GlobalVar state is cleared
     * and LoginSelfActivity replaces this screen.
     */
    fun logoutDialogFragment(){
        supportFragmentManager.popBackStackImmediate();
        GlobalVar.clearALL()
        val intent = Intent(applicationContext, LoginSelfActivity::class.java)
        nextActivityAndFinish(intent, 0)
    }
    private fun setStatusBluetoothListener(listener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener) {
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = listener
    }
    /**
     * Keeps the latest printer state in isPrinterConnect and shows it through the onPrinter and
     * disPrinter icons.
     */
    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        isPrinterConnect = isConnected
        checkBluetoothConnection(isPrinterConnect)
    }
    /**
     * Exactly one of the two icons is visible, and GlobalVar.mStatusPrinter is set to match. Any
     * exception, for instance from a missing view, is printed and swallowed; if it happens before
     * the assignment, the global status keeps its old value.
     */
    private fun checkBluetoothConnection(isConnected: Boolean) {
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
    override fun onResume() {
        super.onResume()
        // Re-attached on every resume; the header dereferences this callback with !! when its own
        // network or printer events arrive.
        findViewById<HeaderLayout>(R.id.headerLayout).setOnHeaderListener(this)
        // Requested on each resume; startService on a service that is already running delivers
        // another start command rather than creating a second instance.
        startService(Intent(this, ServicesPrinter::class.java))
    }
    override fun onDestroy() {
        disposable?.dispose()
        // Pairs with the registration in onCreate, using the same receiver instance; the header's
        // own receiver is released separately when it detaches.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusPrinterBluetoothReceiver)
        super.onDestroy()
    }
    /**
     * The chosen id and name go into GlobalVar before the check, so they are kept even when the
     * wifi dialog blocks navigation. The check is != WIFI_CONNECTED, so any status other than
     * connected, not only WIFI_DISCONNECTED, blocks it.
     */
    override fun onCapacityTypeClicked(capacityTypeId: Int, capacityTypeName: String) {
        GlobalVar.mIdCapacityTypeId = capacityTypeId
        GlobalVar.sSizeRoom = capacityTypeName
        if (GlobalVar.mStatuswifi != WIFI_CONNECTED) {
            // Pops the top back stack entry first, such as a dialog already shown, so each blocked
            // tap swaps one entry for the new dialog instead of adding another.
            supportFragmentManager.popBackStackImmediate();
            supportFragmentManager.beginTransaction()
                .replace(R.id.flDialogWifi, DialogFragmentWifi()).addToBackStack(null)
                .commitAllowingStateLoss()
        }else{
            nextActivityAndFinish(Intent(applicationContext, SizeRoomActivity::class.java), 0)
        }
    }

    /**
     * Only logs the count reported through ClickedListeners.
     */
    override fun onCheckCount(getCount: Int) {
        Log.e("onCheckCount Home",getCount.toString())
    }
    /**
     * When offline, the press only opens the wifi dialog and super is skipped; otherwise super
     * runs first, and LoginActivity is started through nextActivityAndFinish whatever super did.
     */
    override fun onBackPressed() {
        if (GlobalVar.mStatuswifi == WIFI_DISCONNECTED){
            supportFragmentManager.beginTransaction()
                .replace(R.id.flDialogWifi, DialogFragmentWifi()).addToBackStack(null)
                .commitAllowingStateLoss()
        }else{
            super.onBackPressed()
            val intent = Intent(applicationContext, LoginActivity::class.java)
            nextActivityAndFinish(intent, 0)
        }
    }

    override fun shareHeaderWifi(isConnect: Boolean?) {
        // Hands the header's value back to its public setter; HeaderLayout passes a non-null
        // Boolean, so the !! holds for that caller.
        findViewById<HeaderLayout>(R.id.headerLayout).checkConnectionWifi(isConnect!!)
    }

    override fun shareHeaderPrinter(isConnected: Boolean) {
        // Same hand-back for the printer icon.
        findViewById<HeaderLayout>(R.id.headerLayout).checkConnectionPrinter(isConnected)
    }

}
