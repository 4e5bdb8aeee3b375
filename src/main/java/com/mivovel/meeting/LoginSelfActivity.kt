/*
 * Runs the staff login screen. If GlobalVar already holds a complete staff login, it skips
 * straight to LangActivity; otherwise it posts the typed credentials to the staff auth endpoint. A
 * live connection stream switches the connect icons and writes GlobalVar.mStatuswifi, and
 * callLogin reads that field to choose between sending a request and showing a wifi dialog
 * fragment. When the return code is "0000", the response, the credentials and a profile built by
 * LoginViewModel are stored in GlobalVar, the logos are saved through ImageFile, and the screen
 * moves on. Other codes and network errors are shown as toasts. Each resume starts the printer
 * service.
 */
package com.mivovel.meeting

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer

import com.mivovel.hospital.listener.CallBack
import com.mivovel.hospital.models.receive.M_Login
import com.mivovel.hospital.models.request.M_RequestLogin
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.dialog.DialogFragmentWifiLogin
import com.mivovel.meeting.helper.ImageFile
import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.printer.ServicesPrinter
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest
import com.mivovel.meeting.viewmodel.LoginViewModel

import kotlin.Pair

import retrofit2.Call

class LoginSelfActivity : BaseActivity() {
    private val loginViewModel = LoginViewModel()
    /**
     * Marker strings: callLogin writes textOnAutoLogin into GlobalVar.reStatusLogin, and the login
     * button writes textOnDialogLoading into GlobalVar.reStatusNet.
     */
    val textOnAutoLogin = "onAutoLogin"
    val textOnDialogLoading = "onDialogLoading"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_self)
        // Permissions are requested and views wired before autoLogin, which may finish this
        // activity at once if a stored login is complete.
        requestPermission()
        initView()
        autoLogin()
    }

    private fun initView() {
        // txt Model and ver
        val txtServer = findViewById<TextView>(R.id.textServer)
        txtServer.text = getVersionName(true)
        // The same version string is also kept in GlobalVar for use outside this screen.
        GlobalVar.dialogSVersion = getVersionName(true)

        // get status Wifi
        this.getInternetConnectionStream().observe(this, Observer { t ->
            if (t != null) {
                Log.e("ConnectionStream", t.toString())
                // Null emissions are ignored, so the icons and GlobalVar.mStatuswifi keep their
                // last values until the stream emits true or false again.
                if (t) {
                    //isConnected
                    findViewById<ImageView>(R.id.imgConnect).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgDisConnect).visibility = View.GONE
                    GlobalVar.mStatuswifi = WIFI_CONNECTED
                } else {
                    //notIsConnected
                    findViewById<ImageView>(R.id.imgConnect).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgDisConnect).visibility = View.VISIBLE
                    GlobalVar.mStatuswifi = WIFI_DISCONNECTED
                }
            }
        })

        val queqServer = findViewById<TextView>(R.id.queqServer)
        queqServer.setOnClickListener {
            createServerDialog()
        }

        findViewById<Button>(R.id.btnLoginSelf).setOnClickListener {
            // Only the button path sets reStatusNet; the keyboard send path below calls callLogin
            // without touching it.
            GlobalVar.reStatusNet = textOnDialogLoading
            val username = findViewById<EditText>(R.id.edtUsername).text.toString()
            val password = findViewById<EditText>(R.id.edtPassword).text.toString()

            callLogin(username, password,GlobalVar.serverMode)
        }
        findViewById<EditText>(R.id.edtPassword).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            var handled = false
            // Pressing the IME send action on the password field runs the same login as the button
            // and consumes the event; any other action returns false so default handling
            // continues.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val username = findViewById<EditText>(R.id.edtUsername).text.toString()
                val password = findViewById<EditText>(R.id.edtPassword).text.toString()
                callLogin(username, password, GlobalVar.serverMode)
                handled = true
            }
            return@OnEditorActionListener handled
        })
    }

    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100
            )
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 101
            )
        }
    }

    fun autoLogin() {
        Log.e("username", GlobalVar.userStaffLogin)
        // Auto login needs all four ids to be nonzero; a single zero id, for example place_id 0,
        // keeps the user on this screen.
        if (GlobalVar.dataLogin.data.staff.staff_id != 0 && GlobalVar.dataLogin.data.staff.staff_type_id != 0 && GlobalVar.dataLogin.data.staff.place_id != 0 && GlobalVar.dataLogin.data.staff.building_id != 0
        ) {
            nextActivityAndFinish(Intent(this, LangActivity::class.java), 0)
        }
    }

    private fun callLogin(username: String, password: String, serverMode: String) {
        GlobalVar.reStatusLogin = textOnAutoLogin
        // A blank username or password sends no request; the else branch flags the empty fields
        // instead.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            // Credentials are written to GlobalVar before the connectivity check, so they stay
            // stored even when no request is sent or the request fails.
            GlobalVar.userStaffLogin = username
            GlobalVar.passStaffLogin = password

            if (GlobalVar.mStatuswifi != WIFI_CONNECTED) {
                // Any fragment on the back stack is popped first, so a previous wifi dialog is
                // replaced rather than stacked under a new one.
                supportFragmentManager.popBackStackImmediate()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flDialogWifi,DialogFragmentWifiLogin())
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            } else {
                // Builds a client for the staff auth endpoint, and callService delivers the reply
                // to the callback below.
                val retrofit = Retrofit<Service>(this, URLRequest.endpointAuthenStaffs,Service::class.java)
                val reqAuthenStaffs =  retrofit.service()
                        .reqLoginSelf(M_RequestLogin(username, password))

                retrofit.callService(reqAuthenStaffs,object : CallBack<M_Login>{
                    override fun onSuccess(call: Call<M_Login>, response: M_Login) {
                        // Only the code "0000" counts as success; any other code shows the
                        // server's return_message and leaves the user on this screen.
                        when(response.return_code){
                            "0000" ->{
                                Log.e("response",response.toString())
                                GlobalVar.dataLogin = response
                                GlobalVar.userStaffLogin = username
                                GlobalVar.passStaffLogin = password
                                // Null building name or logo paths are passed as empty strings.
                                GlobalVar.profileStaff = loginViewModel.globalStaffLogin(
                                    response.data.staff.staff_id,
                                    response.data.staff.staff_type_id,
                                    response.data.staff.place_id,
                                    response.data.staff.building_id,
                                    response.data.staff.building.building_name
                                        ?: "",
                                    response.data.staff.building.place.place_logo_path
                                        ?: "",
                                    response.data.staff.building.place.place_print_logo_path
                                        ?: "")
                                setParamImage(response)
                                // The next screen is started from applicationContext, and this
                                // activity is finished so back does not return to login.
                                nextActivityAndFinish(Intent(applicationContext,LangActivity::class.java), 0)
                            }
                            else ->{
                                Log.e("return_code",response.return_code)
                                Toast.makeText(this@LoginSelfActivity,response.return_message,Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                    override fun onError(call: Call<M_Login>, t: Throwable) {
                        t.printStackTrace()
                        Log.e("onnErrorConnect", t.message)
                        Toast.makeText(
                            this@LoginSelfActivity,
                            "Error : " + t.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
            }
        } else {
            // Each empty field gets its own error, so both are flagged when both are empty.
            if (username.isEmpty()) {
                findViewById<EditText>(R.id.edtUsername).error = "จำเป็น"
            }
            if (password.isEmpty()) {
                findViewById<EditText>(R.id.edtPassword).error = "จำเป็น"
            }
        }
    }

    /**
     * Returns the ImageFile used for the app logo and the one used for the print logo, as a Pair.
     */
    private fun setParamImage(response: M_Login): Pair<ImageFile, ImageFile> {
        val imageLogo = ImageFile().apply {
            // Old logos are cleared and the folder is made before the app logo is saved; the print
            // logo is saved afterwards through a second ImageFile. A missing path saves no logo.
            ClearAllLogo()
            MakeDefaultFolder()
            response.data.staff.building.place.place_logo_path?.let { SaveLogoApp(it) }
        }

        val imagePrintLogo = ImageFile().apply {
            response.data.staff.building.place.place_print_logo_path?.let { SaveLogoPrinter(it) }
        }

        return Pair(imageLogo, imagePrintLogo)
    }

    fun updateAppVersion() {
        val txtServer = findViewById<TextView>(R.id.textServer)
        // Refreshes the version text the same way initView sets it.
        txtServer.text = getVersionName(true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; when ServicesPrinter is already running, startService delivers
        // another start command to it instead of creating a second instance.
        startService(Intent(this, ServicesPrinter::class.java))
    }

}
