/*
 * Payload that tells whether a personal ID is available and includes that ID.
 */
package com.mivovel.meeting.model.receive

public data class Available(
        val is_available: Boolean,
        val personal_id: Int
)
