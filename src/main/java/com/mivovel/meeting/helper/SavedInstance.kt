/*
 * Holds one process-wide mutable map of values, plus two key constants.
 */
package com.mivovel.meeting.helper

object SavedInstance {
    var map = HashMap<String,Any>()


    val KEY_PROFILE = "PROFILE"


    val KEY_CURRENT_JOB = "CURRENT_JOB"

}
