/*
 * Holds the login name and password passed to the constructor in two mutable properties.
 */
package com.mivovel.hospital.models.request

class M_RequestLogin(login_name: String, password: String) {
    var login_name: String = ""
    var password: String = ""

    init {
        this.login_name = login_name
        this.password = password
    }
}
