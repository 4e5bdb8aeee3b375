/*
 * A header bar that inflates its own layout and shows network and Bluetooth printer state as two
 * icons. Each constructor registers a local receiver for the "STATUS_PRINT" broadcast and puts
 * this view into the static listener slot of StatusPrinterBluetoothReceiver. It then inflates the
 * layout, which also claims ConnectivityReceiver's slot, and sets both icons from a direct status
 * query. Later changes arrive through the listener methods, which redraw the icon and pass the
 * value on to the OnHeaderListener that the host sets. onDetachedFromWindow undoes the
 * registration and releases the slots.
 */
package com.mivovel.meeting

import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mivovel.meeting.printer.ConnectivityReceiver
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.pridatia.helper.Constant

 class HeaderLayout : LinearLayout, ConnectivityReceiver.ConnectivityReceiverListener,
    StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener {

    /**
     * The three constructors run the same steps in the same order; initialize must come before the
     * check calls, since those look up icons inside the inflated layout and findViewById returns
     * null before it.
     */
    constructor(context: Context) : super(context) {
        // Registered on the app-local broadcast bus only, with one receiver instance per header;
        // the matching unregister is in onDetachedFromWindow.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            statusPrinterBluetoothReceiver,
            IntentFilter(
                "STATUS_PRINT"
            )
        )
        setStatusBluetoothListener(this)
        initialize()
        checkConnectionWifi()
        checkConnectionPrinter()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        LocalBroadcastManager.getInstance(context).registerReceiver(
            statusPrinterBluetoothReceiver,
            IntentFilter(
                "STATUS_PRINT"
            )
        )
        setStatusBluetoothListener(this)
        initialize()
        checkConnectionWifi()
        checkConnectionPrinter()

    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            statusPrinterBluetoothReceiver,
            IntentFilter(
                "STATUS_PRINT"
            )
        )
        setStatusBluetoothListener(this)
        initialize()
        checkConnectionWifi()
        checkConnectionPrinter()
    }

    private fun initialize() {
        // Inflated with a null parent and added with LayoutParams(-1, -2), that is match_parent
        // width and wrap_content height, so the root's layout attributes from XML are not applied.
        addView(
            LayoutInflater.from(context).inflate(R.layout.view_layout_header, null),
            LayoutParams(-1, -2)
        )
        setConnectivityListener(this)
    }

    /**
     * The header leaves the window with its screen: its receiver and the static slots that still
     * hold it are released, so a later screen's header keeps the events.
     */
    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusPrinterBluetoothReceiver)
        if (ConnectivityReceiver.connectivityReceiverListener == this) ConnectivityReceiver.connectivityReceiverListener = null
        if (StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener == this) StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = null
        super.onDetachedFromWindow()
    }

    /**
     * Header text is the staff member's building name followed by " : Test", so "North" becomes
     * "North : Test"; the version label comes from getVersionName.
     */
    fun setDataHeader(){
        val tvHeader = findViewById<TextView>(R.id.meetingName)
        tvHeader.text = GlobalVar.profileStaff.building_name + " : Test"

        val tvVersion = findViewById<TextView>(R.id.versionName)
        tvVersion.setText(getVersionName())

    }
    /**
     * Prefixes the installed versionName with "UAT " when GlobalVar.serverMode equals
     * Constant.SERVER_UAT and with "V " otherwise, so "1.4" gives "V 1.4"; if the package lookup
     * fails, the stack trace is printed and an empty string is returned.
     */
    fun getVersionName(): String {
        var version = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = if (GlobalVar.serverMode == Constant.SERVER_UAT) "UAT " + packageInfo.versionName else "V " + packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version
    }

    private fun setConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener) {
        ConnectivityReceiver.connectivityReceiverListener = listener
    }
    /**
     * Requires a callback set through setOnHeaderListener, because mCallback is dereferenced with
     * !!; the icon is updated first and the host is told afterwards.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        checkConnectionWifi(isConnected)
        mCallback!!.shareHeaderWifi(isConnected)
    }
    /**
     * Same order as the network event: icon first, then the host callback, which must also be set
     * by then.
     */
    override fun onBluetoothConnectionChanged(isConnected: Boolean) {
        checkConnectionPrinter(isConnected)
        mCallback!!.shareHeaderPrinter(isConnected)
    }
    /**
     * Public so a host can push a state in; true shows ic_on_wifi, false shows ic_dis_wifi, and
     * every call logs the value at error level.
     */
    fun checkConnectionWifi(isConnected:Boolean) {
        if (isConnected) {
            findViewById<ImageView>(R.id.internetStatus).setImageResource(R.drawable.ic_on_wifi)
        } else {
            findViewById<ImageView>(R.id.internetStatus).setImageResource(R.drawable.ic_dis_wifi)
        }
        Log.e("STATUS_INTERNET : ", "" + isConnected)
    }
    /**
     * Reads the current state directly instead of waiting for a broadcast, so the icon is correct
     * as soon as the view is built.
     */
    private fun checkConnectionWifi() {
        val isConnected: Boolean = ConnectivityReceiver.isConnected(context)
        checkConnectionWifi(isConnected)
    }
    fun checkConnectionPrinter(isConnected: Boolean) {
        if (isConnected) {
            findViewById<ImageView>(R.id.statusPrinter).setImageResource(R.drawable.ic_on_printer)
        } else {
            findViewById<ImageView>(R.id.statusPrinter).setImageResource(R.drawable.ic_dis_printer)
        }
        Log.e("STATUS_PRINTER : ", "" + isConnected)
    }
    /**
     * Same direct query as for wifi, using StatusPrinterBluetoothReceiver's own check.
     */
    private fun checkConnectionPrinter() {
        val isConnected: Boolean = StatusPrinterBluetoothReceiver.isConnected(context)
        checkConnectionPrinter(isConnected)
    }

    private lateinit var statusPrinterBluetoothReceiver: StatusPrinterBluetoothReceiver
    /**
     * Kotlin runs this init block right after super(...) returns and before any secondary
     * constructor body, so the receiver already exists when the constructors register it.
     */
    init {
        this.statusPrinterBluetoothReceiver = StatusPrinterBluetoothReceiver()
    }
    /**
     * The slot holds a single static value, so whichever view or activity assigns it last is the
     * listener it keeps.
     */
    private fun setStatusBluetoothListener(listener: StatusPrinterBluetoothReceiver.StatusPrinterBluetoothReceiverListener) {
        StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = listener
    }

    /**
     * Implemented by the host screen to mirror header state; shareHeaderWifi takes a nullable
     * Boolean while shareHeaderPrinter does not.
     */
    interface OnHeaderListener{
        fun shareHeaderWifi(isConnect: Boolean?)
        fun shareHeaderPrinter(isConnected: Boolean)
    }

    /**
     * Null until setOnHeaderListener runs; both listener callbacks dereference it.
     */
    private var mCallback: OnHeaderListener? = null

    fun setOnHeaderListener(callback: OnHeaderListener) {
        mCallback = callback
    }

}
