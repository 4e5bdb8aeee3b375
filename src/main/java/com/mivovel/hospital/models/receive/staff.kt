/*
 * Wrapper holding one dataStaff; M_Login uses it as its data.
 */
package com.mivovel.hospital.models.receive

data class staff(val staff: dataStaff)
