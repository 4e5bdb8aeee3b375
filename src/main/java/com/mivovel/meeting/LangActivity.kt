/*
 * Shows a language picker for the current place and sends the user on to the login screen once a
 * language is chosen. At start the screen fills the header and logo, watches the internet stream
 * and asks the server for the place's languages, which fill the list. The Thai button, the English
 * button and list taps all set GlobalVar.changeLangString and then go through nextPage. nextPage
 * only opens LoginActivity when the global wifi status says connected; otherwise it shows the wifi
 * dialog. Printer status comes from a local broadcast receiver and is mirrored in
 * isPrinterConnect, the printer icons and GlobalVar.mStatusPrinter.
 */
package com.mivovel.meeting

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.adapter.RecyclerLanguageAdapte
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.dialog.DialogFragmentLogout
import com.mivovel.meeting.dialog.DialogFragmentWifi
import com.mivovel.meeting.helper.PRINTER_CONNECTED
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.model.receive.M_EndPointLanguage
import com.mivovel.meeting.model.receive.M_Language
import com.mivovel.meeting.model.request.M_RequestLanguage
import com.mivovel.meeting.printer.BroadcastPrinter
import com.mivovel.meeting.printer.ServicesPrinter
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest
import com.mivovel.meeting.viewmodel.MainViewModel

import io.reactivex.disposables.Disposable

import java.util.ArrayList

import retrofit2.Call

class LangActivity : BaseActivity(), StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener,
    RecyclerLanguageAdapte.ClickedListeners, HeaderLayout.OnHeaderListener {


    private var mEndPointDataLanguage = ArrayList<M_EndPointLanguage>()
    /**
     * Starts false, so testPrint refuses to print until onBluetoothConnectionChanged reports true.
     */
    private var isPrinterConnect: Boolean = false
    private lateinit var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver
    private lateinit var broadcastPrinter: BroadcastPrinter


    private val mainViewModel = MainViewModel()
    private var isConnected : Boolean = false
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lang)
        GlobalVar.mALogout = "LangActivity"
        Log.e("RunnableHandler", "--- onCreate LangActivity ---")
        // Removes any pending posts of runnable from handler, so nothing queued earlier fires
        // while this screen is open.
        handler.removeCallbacks(runnable)



        statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
        // Receives "STATUS_PRINT" broadcasts for the whole life of the activity; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusPrinterBluetoothReceiver, IntentFilter("STATUS_PRINT"))
        val recyclerViewLanguages: RecyclerView = findViewById(R.id.recyclerLanguage)
        recyclerViewLanguages.layoutManager = LinearLayoutManager(this)
        setStatusBluetoothListener(this)
        initView()
        autoCallService()


    }



    /**
     * The language request depends on GlobalVar.profileStaff already holding the place_id to
     * query.
     */
    fun autoCallService() {

        val place_id = GlobalVar.profileStaff.place_id
        callLanguage(place_id)
    }

    fun testPrint() {
        if (!isPrinterConnect) {
            Toast.makeText(this, "ไม่เชื่อมต่อเครื่องปริ้น", Toast.LENGTH_LONG).show()
        } else {

            if (GlobalVar.changeLangString=="th"){
                Toast.makeText(this, "กำลังปริ้น", Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(this, "Printer", Toast.LENGTH_LONG).show()
            }
            // Registered here so the print request below has a receiver, and removed after it.
            broadcastPrinter = BroadcastPrinter()
            // Each call creates and registers a new receiver and stores it in broadcastPrinter,
            // which the delayed task then unregisters.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastPrinter, IntentFilter("PRINT"))
            val i = Intent("PRINT")
            // The receiver gets the current language code, for example "th" or "en", under the key
            // "mSubmit".
            i.putExtra("mSubmit",GlobalVar.changeLangString)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            // LocalBroadcastManager.getInstance works from the application context, so baseContext
            // and this reach the same instance that broadcastPrinter was registered on.
            LocalBroadcastManager.getInstance(this.baseContext).sendBroadcast(i)


            // Detach the print receiver once the print request has had time to be handled
            val handler = Handler()
            handler.postDelayed({
                LocalBroadcastManager.getInstance(this@LangActivity).unregisterReceiver(broadcastPrinter)
            }, 3333L)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {

        findViewById<TextView>(R.id.versionName).text = getVersionName(true)
        val mHeaderLayout = findViewById<HeaderLayout>(R.id.headerLayout)
        mHeaderLayout.setDataHeader()

        // Null emissions are ignored. A false value records WIFI_DISCONNECTED, which nextPage
        // reads; a true value records WIFI_CONNECTED and dismisses nothing.
        this@LangActivity.getInternetConnectionStream().observe(this@LangActivity, Observer { connected ->
            if (connected != null) {
                if (!connected) {
                    GlobalVar.mStatuswifi = WIFI_DISCONNECTED
                    // One wifi dialog at a time: the stream repeats false every 2 seconds.
                    if (this@LangActivity.supportFragmentManager.findFragmentById(R.id.flDialogWifi) == null) this@LangActivity.supportFragmentManager.beginTransaction().replace(R.id.flDialogWifi, DialogFragmentWifi())
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                } else {
                    Log.e("ConnectionStream On", connected.toString())
                    GlobalVar.mStatuswifi = WIFI_CONNECTED
                }
            }
        })


        // The bundled logo and fixed title are used only when both the logo path and the building
        // name are empty. If either one is set, the else branch loads the trimmed path and writes
        // building_name into both text views, even when that name is empty.
        if (GlobalVar.profileStaff.place_logo_path == "" && GlobalVar.profileStaff.building_name =="") {
            Glide.with(this).load(R.drawable.logo_library).into(findViewById(R.id.ivLogo))
            findViewById<TextView>(R.id.meetingName).text = "หอสมุด"

        } else {
            Glide.with(this).load(GlobalVar.profileStaff.place_logo_path.trim()).into(findViewById(R.id.ivLogo))
            findViewById<TextView>(R.id.meetingName).text = GlobalVar.profileStaff.building_name
            findViewById<TextView>(R.id.textView2).text = GlobalVar.profileStaff.building_name
        }

        findViewById<Button>(R.id.btnTh).setOnClickListener{
            GlobalVar.changeLangString = "th"
            Log.d("nextPage","1")
            nextPage()
        }

        findViewById<Button>(R.id.btnEng).setOnClickListener{
            GlobalVar.changeLangString = "en"
            Log.d("nextPage","2")
            nextPage()
        }

        // A long press on the title is the only way shown to open the logout dialog.
        findViewById<TextView>(R.id.meetingName).setOnLongClickListener {
            this.supportFragmentManager.beginTransaction().replace(R.id.fl_logout, DialogFragmentLogout()).addToBackStack(null).commitAllowingStateLoss()
            true
        }

        findViewById<ImageView>(R.id.ivLogo).setOnClickListener {
        }



    }







    private fun callLanguage(place_id: Int) {

        val retrofit = Retrofit(this, URLRequest.endpointLanguage, Service::class.java)
        retrofit.callService(
            retrofit.service().reqLanguage(
                M_RequestLanguage(
                    place_id
                )
            ), object : CallBack<M_Language> {

                override fun onSuccess(call: Call<M_Language>, response: M_Language) {

                    // Only "0000" counts as success. Any other code shows the server's
                    // return_message and leaves the list as it was, which is empty on first load.
                    when (response.return_code) {

                        "0000" -> {

                            Log.e("response", response.toString())
                            // The view model turns place_languages into the endpoint list, and a
                            // new adapter is set each time. This activity is passed as the
                            // adapter's ClickedListeners, so onLanguageClicked and onCheckCount
                            // are called back here.
                            mEndPointDataLanguage = mainViewModel.globalDataGetLanguage(response.data.place_languages)
                            findViewById<RecyclerView>(R.id.recyclerLanguage).adapter= RecyclerLanguageAdapte(this@LangActivity, mEndPointDataLanguage)
                        }
                        else -> {
                            Log.e("return_code", response.return_code)
                            Toast.makeText(this@LangActivity,response.return_message, Toast.LENGTH_LONG).show()

                        }
                    }
                }

                override fun onError(call: Call<M_Language>, t: Throwable) {
                    t.printStackTrace()
                    Log.e("response error", t.message)
                    // Every transport failure is shown as the wifi dialog. Unlike the connection
                    // observer, it does not first check whether the frame already holds a dialog.
                    this@LangActivity.supportFragmentManager.beginTransaction().replace(R.id.flDialogWifi, DialogFragmentWifi())
                            .addToBackStack(null)
                            .commitAllowingStateLoss()

                }

            }
        )


    }

    /**
     * It relies on GlobalVar.mStatuswifi, which the connection observer keeps up to date. Both
     * branches first pop the top back-stack entry, such as an open dialog, so that entry does not
     * stay behind.
     */
    private fun nextPage() {
        if (GlobalVar.mStatuswifi != WIFI_CONNECTED) {
            this.supportFragmentManager.popBackStackImmediate()
            this.supportFragmentManager.beginTransaction().replace(R.id.flDialogWifi, DialogFragmentWifi())
                .addToBackStack(null)
                .commitAllowingStateLoss()
        } else {
            this.supportFragmentManager.popBackStackImmediate()

            // The 0 is passed through to nextActivityAndFinish, which also finishes this screen.
            nextActivityAndFinish(Intent(applicationContext, LoginActivity::class.java), 0)


        }
    }

    fun logoutDialogFragment() {
        supportFragmentManager.popBackStackImmediate()
        // Globals are cleared before the switch, so LoginSelfActivity starts with no staff profile
        // or language state.
        GlobalVar.clearALL()
        nextActivityAndFinish(Intent(applicationContext, LoginSelfActivity::class.java), 0)

    }

    private fun setStatusBluetoothListener(listener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener) {
        // This is a single class-level slot, so the most recently registered activity is the only
        // one that gets status callbacks.
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = listener
    }

    /**
     * The field is stored before the UI update, so testPrint sees the new state even if updating
     * the icons fails.
     */
    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        isPrinterConnect = isConnected
        Log.d("BluetoothConnection4", isConnected.toString())

        this.checkBluetoothConnection(isConnected)


    }

    private fun checkBluetoothConnection(isConnected: Boolean) {
        // Exactly one of the two printer icons is visible at a time. If a view lookup throws, the
        // exception is only logged, and GlobalVar.mStatusPrinter may keep its old value.
        try {
            if (isConnected) {
                findViewById<ImageView>(R.id.onPrinter).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.disPrinter).visibility = View.GONE
                GlobalVar.mStatusPrinter = PRINTER_CONNECTED
                Log.d("BluetoothConnection1", isConnected.toString())
            } else {
                findViewById<ImageView>(R.id.onPrinter).visibility = View.GONE
                findViewById<ImageView>(R.id.disPrinter).visibility = View.VISIBLE
                GlobalVar.mStatusPrinter = PRINTER_DISCONNECTED
                Log.d("BluetoothConnection2", isConnected.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("BluetoothConnection3", isConnected.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume. Calling startService on a service that is already running
        // delivers another start request to it rather than creating a second instance.
        startService(Intent(this, ServicesPrinter::class.java))

        val mHeaderLayout = findViewById<HeaderLayout>(R.id.headerLayout)
        // The header listener is attached here rather than in onCreate, so it is set again each
        // time the screen comes back to the foreground.
        mHeaderLayout.setOnHeaderListener(this@LangActivity)
    }


    override fun onDestroy() {
        disposable?.dispose()
        // statusPrinterBluetoothReceiver is always initialized by this point, because onCreate
        // assigns it before anything else can run.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusPrinterBluetoothReceiver)
        super.onDestroy()

    }


    override fun onBackPressed() {
        // After the default back handling, one more entry is popped. If wifi is down, the dialog
        // is then put back, so pressing back cannot clear it while offline.
        super.onBackPressed()
        this.supportFragmentManager.popBackStackImmediate()
        if(GlobalVar.mStatuswifi == WIFI_DISCONNECTED){
            this.supportFragmentManager.beginTransaction().replace(R.id.flDialogWifi, DialogFragmentWifi())
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }

    }

    /**
     * A list tap follows the same path as the two language buttons, with the code supplied by the
     * adapter.
     */
    override fun onLanguageClicked(langCode: String) {
        GlobalVar.changeLangString = langCode
        Log.d("nextPage","3")
        nextPage()
    }

    override fun onCheckCount(getCount: Int) {
        // A count of 0 is handled like a connection problem and brings up the wifi dialog.
        if(getCount == 0){
            this.supportFragmentManager.beginTransaction().replace(R.id.flDialogWifi, DialogFragmentWifi())
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }

    }

    override fun shareHeaderWifi(isConnect: Boolean?) {
        val mHeaderLayout = findViewById<HeaderLayout>(R.id.headerLayout)
        // The caller must pass a non-null value, because !! throws NullPointerException on null.
        mHeaderLayout.checkConnectionWifi(isConnect!!)
    }

    override fun shareHeaderPrinter(isConnected: Boolean) {
        val mHeaderLayout = findViewById<HeaderLayout>(R.id.headerLayout)
        // The printer state is passed straight through to the header's printer indicator.
        mHeaderLayout.checkConnectionPrinter(isConnected)
    }

}
