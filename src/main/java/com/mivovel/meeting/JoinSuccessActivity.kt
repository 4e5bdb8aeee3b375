/*
 * Shows the result of a meeting-room booking and lets the user print a slip or skip printing,
 * after which the screen returns to LangActivity. onCreate registers two local broadcast
 * receivers, one for print requests and one for printer status, makes this activity the status
 * listener, sends the create-booking request and then fills in the static views. The booking
 * callback either fills in the room, date, time and six-character code or shows a failure text
 * with a timed return. The handler post and the RxJava timers all end in nextActivityAndFinish,
 * and onDestroy disposes them. Printer state flows from the status receiver into isPrinterConnect,
 * which the print button reads to choose between the printer dialog and printing.
 */
package com.mivovel.meeting

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.dialog.DialogFragmentPrinter
import com.mivovel.meeting.helper.PRINTER_CONNECTED
import com.mivovel.meeting.helper.PRINTER_DISCONNECTED
import com.mivovel.meeting.model.request.M_RequestCreateBooking
import com.mivovel.meeting.model.receive.M_CreateBooking
import com.mivovel.meeting.printer.BroadcastPrinter
import com.mivovel.meeting.printer.ServicesPrinter
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest
import com.mivovel.meeting.viewmodel.MainViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_join_success.*

import retrofit2.Call

class JoinSuccessActivity : BaseActivity(), StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener, HeaderLayout.OnHeaderListener {
    /**
     * Per-second countdown started by setAutoCloseFragment. removeAutoCloseFragment and onDestroy
     * dispose it.
     */
    private var autoCloseFragmentDisposable: Disposable? = null
    lateinit var broadcastPrinter: BroadcastPrinter
    private val mainViewModel = MainViewModel()
    /**
     * Thirty-second timer started by the no-print button. onDestroy and onBackPressed dispose it.
     */
    var disposable: Disposable? = null
    private lateinit var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver
    /**
     * Written only by onBluetoothConnectionChanged, so it stays false until the status receiver
     * reports. Until then the print button opens the printer dialog.
     */
    var isPrinterConnect: Boolean = false
    /**
     * Return timer set by the failure, error and exception paths of the booking call. Only the
     * last one assigned is held for disposal.
     */
    var disposableNextPage:Disposable ?= null
    /**
     * Becomes true only on a successful booking response. onBackPressed reads it to decide whether
     * to show the booked message.
     */
    private var isBooked = false

    /**
     * The three date parts are read once, when the activity object is built, using the default
     * locale and time zone. For example, a month of March and a fifth day give "03" and "05".
     */
    private val dateMM = SimpleDateFormat("MM").format(Date())
    private val dateYY = SimpleDateFormat("yyyy").format(Date())
    private val dateDD = SimpleDateFormat("dd").format(Date())

    /**
     * Receivers and the status listener are set up before the booking request is sent, so printer
     * status reports that arrive meanwhile already reach this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_success)
        GlobalVar.mALogout = "JoinSuccessActivity"
        broadcastPrinter = BroadcastPrinter()
        val context = this@JoinSuccessActivity
        // The action strings must match what the senders broadcast. The PRINT receiver is
        // unregistered in the print path or in onDestroy, and the STATUS_PRINT receiver in
        // onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastPrinter, IntentFilter("PRINT"))
        statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
        LocalBroadcastManager.getInstance(context).registerReceiver(statusPrinterBluetoothReceiver, IntentFilter("STATUS_PRINT"))
        // Stores this activity in a static field of the receiver class. Status changes then call
        // onBluetoothConnectionChanged here.
        setStatusBluetoothListener(context)
        // The request is sent after setContentView, so the views its callback writes to already
        // exist.
        autoCallService()
        initView()
    }

    fun autoCallService() {
        onCallServiceCreateBooking()
    }

    private fun initView() {

        versionName.text = getVersionName(true)
        //Check Data Building
        if (GlobalVar.dataBuilding.place_place_location_name == "" && GlobalVar.profileStaff.building_name == "" ) {
            meetingName.text = "หอสมุด"
        } else {
            meetingName.text = GlobalVar.dataBuildingName
        }
        btnClickPrint.setOnClickListener {
            // With no printer connected, the printer dialog replaces the content of fl_disprinter.
            // It is added to the back stack, so Back removes it before leaving the screen.
            if (isPrinterConnect == false) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_disprinter, DialogFragmentPrinter())
                    .addToBackStack(null).commitAllowingStateLoss()
            } else {
                Toast.makeText(this, resources.getString(R.string.txt_printing), Toast.LENGTH_LONG).show()
                waitPrinter()
                // Printing is requested through the local "PRINT" broadcast, with the current
                // language string under the "mSubmit" extra.
                val mIntent = Intent("PRINT")
                mIntent.putExtra("mSubmit",GlobalVar.changeLangString)
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                LocalBroadcastManager.getInstance(baseContext).sendBroadcast(mIntent)

                // After 3333 ms the PRINT receiver is removed and the screen moves to
                // LangActivity. onDestroy clears this pending post if the screen ends first.
                handler.postDelayed({
                // UnRegis Receiver
                // Next Page
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastPrinter)
                    nextActivityAndFinish(Intent(applicationContext,LangActivity::class.java), 0)
                },3333)
            }
        }

        btnNoPrint.setOnClickListener {
            // Hides constraintLayout and starts the visible countdown. The 30-second timer below,
            // not the countdown, is what ends the screen.
            constraintLayout.visibility = View.GONE
            setAutoCloseFragment()
            // timer emits once after 30 s. observeOn moves the subscriber to the main thread
            // before it touches views and starts the next activity.
            disposable = Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    removeAutoCloseFragment()
                    nextActivityAndFinish(Intent(applicationContext, LangActivity::class.java), 0)
                }
        }
    }

    fun onCallServiceCreateBooking() {
        // BASIC_ISO_DATE formats the date as yyyyMMdd. Cutting it at indices 4 and 6 and joining
        // with dashes sends yyyy-MM-dd, e.g. "20240305" becomes "2024-03-05".
        val current = LocalDateTime.now()
        val formatter = DateTimeFormatter.BASIC_ISO_DATE
        val formatted = current.format(formatter)
        // Only exceptions thrown while building or sending the request land in the catch. Failures
        // reported through the callback go to onError.
        try {
            val request = Retrofit(this, URLRequest.endpointCreateBooking, Service::class.java)
            val service = request.service()
            request.callService(service.reqCreateBooking(M_RequestCreateBooking(GlobalVar.slotTimeId, formatted.substring(0, 4) + "-" + formatted.substring(4, 6) + "-" + formatted.substring(6, 8), GlobalVar.addBookingDetails,GlobalVar.changeLangString)), object : CallBack<M_CreateBooking> {
                override fun onSuccess(call: Call<M_CreateBooking>, response: M_CreateBooking) {
                    // Only the code in the first branch takes the success path. Any other value
                    // shows the failure text and returns to LangActivity after 20 s.
                    when (response.return_code) {
                        "0000" -> {
                            Log.e("response", response.toString())
                            //Show Success
                            nameRoom.text = response.data.booking_detail.booking.slot_time.room.room_name
                            // Day without its leading zero, a month abbreviation in the current
                            // language, and a year that is shifted in Thai, e.g. "5 Mar 2024" in
                            // English.
                            textDate.text = dateTimeDD().toString() +" " + dateTimeMM() +" "+ dateTimeYTH().toString()
                            textTime.text = GlobalVar.changeTime
                            // Show Code Room
                            textCodeRoom.text = response.data.booking_detail.booking.booking_password.substring(0,1)+"  " + response.data.booking_detail.booking.booking_password.substring(1,2)+"  " + response.data.booking_detail.booking.booking_password.substring(2,3)+"  " +
                                    response.data.booking_detail.booking.booking_password.substring(3,4)+"  " + response.data.booking_detail.booking.booking_password.substring(4,5)+"  " + response.data.booking_detail.booking.booking_password.substring(5,6)
                            // value Code
                            GlobalVar.bookingPassword = response.data.booking_detail.booking.booking_password.substring(0,1)+" " + response.data.booking_detail.booking.booking_password.substring(1,2)+" " + response.data.booking_detail.booking.booking_password.substring(2,3)+" " + response.data.booking_detail.booking.booking_password.substring(3,4)+" " + response.data.booking_detail.booking.booking_password.substring(4,5)+" " + response.data.booking_detail.booking.booking_password.substring(5,6)
                            GlobalVar.bookingDate = response.data.booking_detail.booking.booking_date
                            isBooked = true
                        }
                        else -> {
                            // show fail
                            if(GlobalVar.changeLangString == "th"){
                                textJoinView.text = "จองห้องประชุมไม่สำเร็จ \nหรือมีการจองห้องไปแล้ว"
                            }else{
                                textJoinView.text = "Failed to reserve a meeting room\nOr the room has already been booked"
                            }
                            constraintLayout.visibility = View.GONE
                            constraintLayout2.visibility = View.GONE
                            textShowWarning.visibility = View.GONE
                            Toast.makeText(this@JoinSuccessActivity, response.return_message, Toast.LENGTH_LONG).show()

                            disposableNextPage = Observable.timer(20000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    nextActivityAndFinish(Intent(applicationContext, LangActivity::class.java), 0)
                                }
                        }
                    }
                    // Logged after either branch has run.
                    Log.e("return_code", response.return_code)
                }

                // Network or conversion failure: a language-dependent toast, then a return to
                // LangActivity after 5.1 s.
                override fun onError(call: Call<M_CreateBooking>, t: Throwable) {
                    t.printStackTrace()
                    Log.e("response error", t.message)
                    if(GlobalVar.changeLangString == "th") {
                        Toast.makeText(this@JoinSuccessActivity, "ไม่สามารถทำงานจองได้", Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(this@JoinSuccessActivity, "Can’t be reserved", Toast.LENGTH_LONG).show()
                    }
                    disposableNextPage = Observable.timer(5100, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            nextActivityAndFinish(Intent(applicationContext,LangActivity::class.java), 0)
                        }
                }
            })
        } catch (e: Exception) {
            // Request setup failed: a toast from resources, then a return to LangActivity after 5
            // s.
            Log.e("error", e.message)
            Toast.makeText(this, resources.getString(R.string.txt_can_not_reserve), Toast.LENGTH_LONG).show()
            disposableNextPage = Observable.timer(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    nextActivityAndFinish(Intent(applicationContext, LangActivity::class.java), 0)
                }
        }
    }

    /**
     * interval emits tick 0 at once and then every second, so the text counts 30, 29, … and shows
     * 0 at tick 30. The no-print timer disposes it at about the same moment.
     */
    fun setAutoCloseFragment() {
        textCount.visibility = View.VISIBLE
        autoCloseFragmentDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->
                textShowWarning.text =
                    resources.getString(R.string.txt_warning_success)
                // The remaining seconds are computed as 30 minus tick, e.g. tick 12 shows 18.
                textCount.text = resources.getString(R.string.txt_code_disappear) +" "+ (30 - tick) .toString() +" " + resources.getString(R.string.txt_second)
            }, {
                // Runs only if the stream fails, for example when the subscriber throws. In that
                // case it leaves the screen the same way the timer does.
                removeAutoCloseFragment()
                nextActivityAndFinish(Intent(applicationContext, LangActivity::class.java), 0)

            })
    }

    /**
     * Hides the countdown text. Disposing happens only when a countdown exists and is still
     * active; otherwise the method only hides the text.
     */
    fun removeAutoCloseFragment() {
        textCount.visibility = View.GONE
        if (autoCloseFragmentDisposable != null) {
            if (!autoCloseFragmentDisposable!!.isDisposed) {
                autoCloseFragmentDisposable!!.dispose()
            }
        }
    }

    /**
     * Swaps the first pair of buttons for the second pair, which has no listeners set in this
     * class, so printing cannot be triggered twice during the 3333 ms wait.
     */
    fun waitPrinter() {
        btnClickPrint.visibility = View.GONE
        btnNoPrint.visibility = View.GONE
        btnClickPrint2.visibility = View.VISIBLE
        btnNoPrint2.visibility = View.VISIBLE
    }

    /**
     * Pops the top back-stack entry, clears all global state and goes to LoginSelfActivity.
     */
    fun logoutDialogFragment() {
        supportFragmentManager.popBackStackImmediate()
        GlobalVar.clearALL()
        nextActivityAndFinish(Intent(applicationContext, LoginSelfActivity::class.java),0)
    }

    private fun setStatusBluetoothListener(listener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener) {
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = listener
    }

    /**
     * Called by the status receiver. It stores the state for the print button and updates the
     * icons and GlobalVar.mStatusPrinter.
     */
    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        isPrinterConnect = isConnected
        checkBluetoothConnection(isConnected)
    }

    /**
     * Any exception thrown while updating the views is caught and only printed.
     */
    private fun checkBluetoothConnection(isConnected: Boolean) {
        try {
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
     * Maps the two-digit month to a Thai abbreviation when the language is "th", and to an English
     * one otherwise, e.g. "03" gives "Mar". A month string outside "01" to "12" leaves the result
     * empty.
     */
    fun dateTimeMM():String{
        var mStrMonth = ""
        if(GlobalVar.changeLangString == "th"){
            if(dateMM == "01"){
                mStrMonth = "ม.ค."
            }else if(dateMM == "02"){
                mStrMonth = "ก.พ."
            }else if(dateMM == "03"){
                mStrMonth = "มี.ค."
            }else if(dateMM == "04"){
                mStrMonth = "เม.ย."
            }else if(dateMM == "05"){
                mStrMonth = "พ.ค."
            }else if(dateMM == "06"){
                mStrMonth = "มิ.ย."
            }else if(dateMM == "07"){
                mStrMonth = "ก.ค."
            }else if(dateMM == "08"){
                mStrMonth = "ส.ค."
            }else if(dateMM == "09"){
                mStrMonth = "ก.ย."
            }else if(dateMM == "10"){
                mStrMonth = "ต.ค."
            }else if(dateMM == "11"){
                mStrMonth = "พ.ย."
            }else if(dateMM == "12"){
                mStrMonth = "ธ.ค."
            }
        }else{
            if(dateMM == "01"){
                mStrMonth = "Jan"
            }else if(dateMM == "02"){
                mStrMonth = "Feb"
            }else if(dateMM == "03"){
                mStrMonth = "Mar"
            }else if(dateMM == "04"){
                mStrMonth = "Apr"
            }else if(dateMM == "05"){
                mStrMonth = "May"
            }else if(dateMM == "06"){
                mStrMonth = "Jun"
            }else if(dateMM == "07"){
                mStrMonth = "Jul"
            }else if(dateMM == "08"){
                mStrMonth = "Aug"
            }else if(dateMM == "09"){
                mStrMonth = "Sep"
            }else if(dateMM == "10"){
                mStrMonth = "Oct"
            }else if(dateMM == "11"){
                mStrMonth = "Nov"
            }else if(dateMM == "12"){
                mStrMonth = "Dec"
            }
        }

        return mStrMonth
    }

    /**
     * For "05" the loop matches at i = 5 and breaks. For "17" no value of i matches, so every pass
     * assigns 17. Either way the result equals dateDD.toInt().
     */
    fun dateTimeDD():Int{
        var mDD = 0
        for (i in 1..9) {
            if(dateDD == "0$i"){
                mDD =  i
                break
            }else{
                mDD = dateDD.toInt()
            }
        }
        return mDD
    }

    /**
     * In Thai the year is converted to the Buddhist era by adding 543, e.g. 2024 becomes 2567.
     * Otherwise the Gregorian year is returned unchanged.
     */
    fun dateTimeYTH(): Int {
        return if(GlobalVar.changeLangString == "th"){
            dateYY.toInt() + 543
        }else{
            dateYY.toInt()
        }
    }

    /**
     * Re-attaches the header listener and starts ServicesPrinter every time the screen resumes,
     * not only the first time.
     */
    override fun onResume() {
        super.onResume()
        val mHeaderLayout = findViewById<HeaderLayout>(R.id.headerLayoutJoinMeeting)
        mHeaderLayout.setOnHeaderListener(this)
        startService(Intent(this@JoinSuccessActivity, ServicesPrinter::class.java))
    }

    override fun onDestroy() {
    super.onDestroy()
    // Cancels the no-print timer so it cannot start LangActivity after this screen has gone.
    if (disposable != null) {
        disposable!!.dispose()
    }
    // The print wait, the return timer and the countdown end with the screen, as does the print
    // receiver when no print removed it.
    handler.removeCallbacksAndMessages(null)
    disposableNextPage?.dispose()
    autoCloseFragmentDisposable?.dispose()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastPrinter)
    LocalBroadcastManager.getInstance(this).unregisterReceiver(statusPrinterBluetoothReceiver)
    }

    /**
     * Going back returns to LangActivity; the booked message shows only once the booking is made.
     */
    override fun onBackPressed() {
        // Disposes the no-print timer and, only after a successful booking, shows the booked
        // message before moving to LangActivity.
        super.onBackPressed()
        if (disposable != null) {
            disposable!!.dispose()
        }
        if (isBooked) Toast.makeText(this, resources.getString(R.string.txt_have_been_book), Toast.LENGTH_LONG).show()
        nextActivityAndFinish(Intent(applicationContext, LangActivity::class.java), 0)
    }

    /**
     * Passes the Wi-Fi state to the header. A null value throws at the !! operator.
     */
    override fun shareHeaderWifi(isConnect: Boolean?) {
        val mHeaderLayout = findViewById<HeaderLayout>(R.id.headerLayoutJoinMeeting)
            mHeaderLayout.checkConnectionWifi(isConnect!!)
    }

    /**
     * Forwards the printer state from the header callback to the header's own printer indicator.
     */
    override fun shareHeaderPrinter(isConnected: Boolean) {
        val mHeaderLayout = findViewById<HeaderLayout>(R.id.headerLayoutJoinMeeting)
        mHeaderLayout.checkConnectionPrinter(isConnected)
    }
}
