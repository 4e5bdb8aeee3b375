/*
 * Wraps a non-null list of dataLang entries under place_languages.
 */
package com.mivovel.meeting.model.receive

import java.util.ArrayList

data class languages(

    val place_languages: ArrayList<dataLang>

)
