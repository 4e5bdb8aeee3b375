/*
 * Wraps a single dataPersonal value in a property named personal.
 */
package com.mivovel.meeting.model.receive

data class personal(val personal: dataPersonal)
