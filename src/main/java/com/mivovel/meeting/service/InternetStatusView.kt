package com.mivovel.meeting.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.mivovel.meeting.R
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class InternetStatusView(context : Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var disposable: Disposable? = null

    init {
        // Inflate first: the checker looks up onWifi and disWifi inside this view, and the lookups
        // fail if the layout is not there yet.
        ConstraintLayout.inflate(context, R.layout.view_internet_status, this)

        //show checker
        startInternetStatusChecker()
    }

    // The poll stops when the view leaves the window and starts again if it comes back.
    override fun onDetachedFromWindow() {
        disposable?.dispose()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (disposable?.isDisposed == true) startInternetStatusChecker()
    }

    // Polls the connection every 2 seconds and toggles the online/offline icons
    private fun startInternetStatusChecker(){
    // Checker Wifi
    disposable = Flowable.interval(0, 2, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<Long> {
            // observeOn puts each tick on the main thread, which the view updates need. The zero
            // initial delay sets the icons at once, then every 2 seconds.
            override fun accept(aLong: Long) {
                // Checker Wifi
                if (isConnectedInternet()) {
                    // 1 after a tick that found Wi-Fi, cellular or Ethernet, 0 otherwise; it lags
                    // the real state by up to one interval.
                    GlobalVar.mStatuswifi = WIFI_CONNECTED
                    findViewById<View>(R.id.onWifi).visibility = View.VISIBLE
                    findViewById<View>(R.id.disWifi).visibility = View.GONE
                } else {
                    GlobalVar.mStatuswifi = WIFI_DISCONNECTED
                    findViewById<View>(R.id.onWifi).visibility = View.GONE
                    findViewById<View>(R.id.disWifi).visibility = View.VISIBLE
                }
            }
        })
}

    private fun isConnectedInternet():Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network or null capabilities both mean offline, so no transport check is
        // done.
        val network = connectivityManager.activeNetwork ?: return false

        val actNw = connectivityManager.getNetworkCapabilities(network) ?: return false

        // Only the transport type decides; no validation capability is read, so a Wi-Fi link
        // without internet access still counts as online.
        return when {
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }
}
