/*
 * Base screen class that keeps the display on, sets up a handler and the shared GlobalVar, and
 * applies the chosen app language before subclasses build their views. Subclasses get helpers to
 * move on to the next screen with a slide animation and finish this one, to read the app-wide
 * connectivity stream, to build a version label, and to show one non-cancelable server dialog. The
 * runnable field, whenever it is run, sends any screen except the two exempt ones back to
 * LangActivity.
 */
package com.mivovel.meeting

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.mivovel.meeting.dialog.DialogServerFragment
import com.mivovel.meeting.printer.StatusPrinterBluetoothReceiver
import com.mivovel.meeting.service.GlobalVar
import com.pridatia.helper.Constant
import java.util.Locale
import kotlin.properties.Delegates

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * Delegates.notNull throws if this is read before onCreate assigns it.
     */
    var handler: Handler by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        handler = Handler()
        Log.d("RunnableHandler", "--- onCreate BaseActivity --- " + this::class.java.simpleName)
        // Runs before setDefaultLanguage, which reads GlobalVar.changeLangString.
        GlobalVar.getInstance(this)
        setDefaultLanguage()
    }

    // Sends the user back to the language screen unless already there or on self login
    var runnable = Runnable {
        Log.d("RunnableHandler", "--- Runnable --- " + this::class.java.simpleName + " ")
        // The runtime class's simple name is compared, so a subclass of LangActivity under another
        // name is still sent back.
        if (this::class.java.simpleName != "LangActivity" && this::class.java.simpleName != "LoginSelfActivity") {
            Log.d("RunnableHandler","--- Runnable ---2 / " + this::class.java.simpleName)
            nextActivityAndFinish(Intent(this, LangActivity::class.java), 0)
        }
    }

    // A closed screen lets go of the static printer listener slot if it still holds it.
    override fun onDestroy() {
        if (StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener == this) StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener = null
        super.onDestroy()
    }

    /**
     * Starts the next screen, plays the slide-in-from-right transition, then finishes this screen
     * so it leaves the back stack.
     */
    fun nextActivityAndFinish(intent: Intent , req:Int){
        startActivityForResult(intent, req)
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        finish()
    }

    /**
     * Throws a plain Exception if the Application does not implement ConnectivityContact or its
     * status is null.
     */
    fun getInternetConnectionStream(): LiveData<Boolean> {
        (application as? ConnectivityContact)?.contectivityStatus?.let {
            return it
        } ?: run {
            throw Exception("Your application class not implement ConnectivityContact!")
        }
    }

    fun getVersionName(isLogin: Boolean): String {
        try {
            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            // With versionName 1.2, UAT mode gives "UAT 1.2" on login and "U1.2" elsewhere, and
            // any other mode gives "V 1.2" or "V1.2".
            return if (GlobalVar.serverMode == Constant.SERVER_UAT) if (isLogin) "UAT " + pInfo.versionName else "U" + pInfo.versionName else if (isLogin) "V " + pInfo.versionName else "V" + pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // An empty label is returned when the package info cannot be found.
        return ""
    }

    /**
     * Finds the dialog by the same class-name tag that createServerDialog adds it under.
     */
    private fun dismissServerDialog() {
        val dialogServerFragment =
            supportFragmentManager.findFragmentByTag(DialogServerFragment::class.java.simpleName)
        if (dialogServerFragment != null) {
            (dialogServerFragment as DialogServerFragment).dismissAllowingStateLoss()
        }
    }

    fun createServerDialog() {
        // An existing server dialog is dismissed first, so repeated calls do not stack dialogs.
        dismissServerDialog()
        val dialogServerFragment = DialogServerFragment()
        dialogServerFragment.isCancelable = false
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved.
        supportFragmentManager.beginTransaction()
            .add(dialogServerFragment, DialogServerFragment().javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    fun setDefaultLanguage() {
        // For example "zh-Hant" maps to zh_TW, and any code not listed falls back to Thai.
        val newLocale: Locale = when (GlobalVar.changeLangString) {
            "th" -> Locale("th", "")
            "lo" -> Locale("lo", "")
            "zh-Hant" -> Locale("zh", Locale.TAIWAN.country)
            "en" -> Locale("en", Locale.ENGLISH.country)
            "ja" -> Locale("ja", Locale.JAPAN.country)
            else -> {
                Locale("th", "")
            }
        }
        val res = resources
        val conf = res.configuration
        conf.setLocale(newLocale)
        // Resources read after this call use the new locale.
        res.updateConfiguration(conf, res.displayMetrics)
        Log.d("setDefaultLanguage ", GlobalVar.changeLangString)
    }

}
