/*
 * Result of a user check: success carrying an id and name, failure, or none.
 */
package com.mivovel.meeting.helper

sealed class CheckUserState {
    data class Success(val id : Int, val name: String) : CheckUserState()
    object Failed : CheckUserState()
    object None : CheckUserState()
}
