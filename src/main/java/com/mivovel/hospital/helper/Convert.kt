/*
 * Formats date strings for display by language. For "th", it rewrites either a space-separated
 * "day month year" or a dash-separated "year-month-day" string as day, Thai month abbreviation,
 * and Buddhist Era year. Any other language returns the input unchanged. A private lookup accepts
 * either two-digit or three-letter English month keys.
 */
package com.mivovel.hospital.helper

object Convert {
    /**
     * The key length picks the table. An unknown key, or any other length, gives null, which the
     * caller's string concatenation writes as the text null.
     */
    private fun getMonthTH(monthIn: String): String? {
        return when (monthIn.length) {
            2 -> {
                val map = HashMap<String, String>()
                map["01"] = "ม.ค."
                map["02"] = "ก.พ."
                map["03"] = "มี.ค."
                map["04"] = "เม.ย."
                map["05"] = "พ.ค."
                map["06"] = "มิ.ย."
                map["07"] = "ก.ค."
                map["08"] = "ส.ค."
                map["09"] = "ก.ย."
                map["10"] = "ต.ค."
                map["11"] = "พ.ย."
                map["12"] = "ธ.ค."
                return map[monthIn]
            }
            3 -> {
                val map = HashMap<String, String>()
                map["Jan"] = "ม.ค."
                map["Feb"] = "ก.พ."
                map["Mar"] = "มี.ค."
                map["Apr"] = "เม.ย."
                map["May"] = "พ.ค."
                map["Jun"] = "มิ.ย."
                map["Jul"] = "ก.ค."
                map["Aug"] = "ส.ค."
                map["Sep"] = "ก.ย."
                map["Oct"] = "ต.ค."
                map["Nov"] = "พ.ย."
                map["Dec"] = "ธ.ค."
                return map[monthIn]
            }
            else -> null
        }
    }

    // For Thai, the month gets its Thai abbreviation and the year is shifted to the Buddhist Era (+543)
    fun dateByLanguage(date:String, language: String) : String {
        return if (language == "th") {
            // Trimming removes leading and trailing spaces and control characters before the
            // separator checks.
            val tempIn: String = date.trim { it <= ' ' }
            // The space form is tested before the dash form. Because of indexOf > 0, a separator
            // at position zero does not count.
            if (tempIn.indexOf(' ') > 0) {
                val temp = tempIn.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // For example, "05 Jan 2020" becomes "05 ม.ค. 2563". Fewer than three parts throws
                // an index error, and a non-numeric year throws NumberFormatException.
                temp[0] + " " + getMonthTH(temp[1]) + " " + temp[2].toInt().plus(543)
            } else if (tempIn.indexOf('-') > 0) {
                val temp = tempIn.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Day and year swap places here, so "2020-01-05" becomes "05 ม.ค. 2563".
                temp[2] + " " + getMonthTH(temp[1]) + " " + temp[0].toInt().plus(543)
            } else
                tempIn
        } else
            date
    }
}
