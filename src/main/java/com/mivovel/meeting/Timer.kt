/*
 * Wraps a two-second CountDownTimer that logs each tick and, when it finishes, reports true to a
 * listener; setOnFinishTimerListener must be called before the countdown ends, because onFinish
 * reads the listener with !!.
 */
package com.mivovel.meeting

import android.os.CountDownTimer
import android.util.Log

class Timer {

    /**
     * Ticks arrive about every 1000 ms during the 2000 ms countdown.
     */
    var timer = object : CountDownTimer(2000, 1000) {
        override fun onFinish() {
            cancel()
            callBack!!.statusTimer(true)
            Log.d("onUserInteraction 3 ","finish ")
        }

        override fun onTick(millisUntilFinished: Long) {
            Log.d("onUserInteraction 2 ",millisUntilFinished.toString())
        }
    }

    interface OnFinishTimerListener{
        fun statusTimer(isFinish: Boolean)
    }

    private var callBack: OnFinishTimerListener? = null

    fun startTimer(){
        timer.start()

    }

    fun setOnFinishTimerListener(callBack:OnFinishTimerListener){
        this.callBack = callBack
    }

    fun cancelTimer(){
    }
}
