/*
 * Login response model that carries staff data and passes empty strings to M_Result.
 */
package com.mivovel.hospital.models.receive

import android.annotation.SuppressLint
import android.os.Parcelable

import com.mivovel.meeting.model.receive.M_Result

@SuppressLint("ParcelCreator")
data class M_Login (val data: staff) : M_Result("","") , Parcelable
