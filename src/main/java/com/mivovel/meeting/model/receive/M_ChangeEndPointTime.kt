/*
 * @Keep stops code shrinking from renaming this model of start, end, active flag and slot ID.
 */
package com.mivovel.meeting.model.receive

import androidx.annotation.Keep

@Keep
public class M_ChangeEndPointTime(
    var time_from: String,
    var time_to: String,
    var is_active: Boolean,
    var bk_slot_time_id: Int
)
