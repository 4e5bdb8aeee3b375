package com.mivovel.hospital.listener

import retrofit2.Call

/**
 * Answer of one request sent through api.Retrofit.callService: the parsed body, or the failure.
 */
interface CallBack<M> {
    fun onSuccess(call: Call<M>, response: M)
    fun onError(call: Call<M>, t: Throwable)
}
