/*
 * Application class that sets up Hawk storage and publishes network reachability as a LiveData
 * Boolean through ConnectivityContact. A timer that fires at once and then every 2 seconds on the
 * io scheduler runs a one-packet ping. Exit code 0 maps to true, and any other code or failure
 * maps to false. Each result is posted to a private MutableLiveData, which contectivityStatus
 * exposes read-only. The timer subscription is held in a CompositeDisposable that is cleared in
 * onTerminate.
 */
package com.mivovel.meeting

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.orhanobut.hawk.Hawk
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit

class BookingApp : Application(), ConnectivityContact {

    /**
     * postValue is used because results arrive on a background thread.
     */
    private val _contectivityStream = MutableLiveData<Boolean>()

    private val globalCompositeDisposable : CompositeDisposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
        // Checks connectivity every 2 seconds with a single ping
        globalCompositeDisposable.add(
            Observable.interval(0,2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map {
                    var reachable = false
                    try {
                        val process = Runtime.getRuntime().exec("ping -c 1 google.com")
                        // waitFor blocks the io thread until ping exits, and exit code 0 means a
                        // reply came back.
                        if (process.waitFor() == 0) {
                            reachable = true
                        }
                        // Ends the process and closes its streams.
                        process.destroy()
                    } catch (e: InterruptedException) {
                        // On either failure reachable stays false, so false is emitted for that
                        // tick.
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    reachable
                }
                .subscribe {
                    _contectivityStream.postValue(it)
                })
    }

    override fun onTerminate() {
        globalCompositeDisposable.clear()
        super.onTerminate()
    }

    override val contectivityStatus: LiveData<Boolean> get() {
        // Each read wraps the stream in a new mapped LiveData carrying the same values, so callers
        // cannot write to it.
        return Transformations.map(_contectivityStream) { it }
    }
}
