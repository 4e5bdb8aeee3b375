/*
 * Full-screen dialog for switching the app between the UAT and production servers. When the view
 * is built, the radio buttons are preset from GlobalVar.serverMode. Cancel only dismisses the
 * dialog. Submit dismisses it, writes the checked server constant back to GlobalVar.serverMode and
 * asks the host LoginSelfActivity to run updateAppVersion. The host activity must be
 * LoginSelfActivity, or the cast in update fails.
 */
package com.mivovel.meeting.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivovel.meeting.LoginSelfActivity
import com.mivovel.meeting.R
import com.mivovel.meeting.service.GlobalVar
import com.pridatia.helper.Constant

class DialogServerFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogLogoutStyle)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature is requested only when both the dialog and its window already exist.
        // Otherwise the step is skipped silently.
        if (dialog != null && null != dialog!!.window)
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        //make dialog fullscreen
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val view = inflater.inflate(R.layout.dialog_server, container, false)

        val uatRadio = view.findViewById<RadioButton>(R.id.radioUat)
        val productionRadio = view.findViewById<RadioButton>(R.id.radioProduction)

        // This runs before any listener is attached, so a submit without touching the buttons
        // keeps the current server mode.
        setSelectedServer(uatRadio, productionRadio)

        view.findViewById<TextView>(R.id.cancelServer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        view.findViewById<TextView>(R.id.submitServer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The radio buttons are read after dismiss through the captured view, so the
                // user's choice is still available. If neither button is checked, update is not
                // called and the server mode stays as it was.
                dismiss()

                if(view.findViewById<RadioButton>(R.id.radioUat).isChecked){
                    update(Constant.SERVER_UAT)
                }
                else if(view.findViewById<RadioButton>(R.id.radioProduction).isChecked){
                    update(Constant.SERVER_PRODUCTION)
                }
            }
        })

        return view
    }

    /**
     * If serverMode matches neither constant, for example on an unset value, both buttons stay
     * unchecked.
     */
    private fun setSelectedServer(uatRadio: RadioButton, productionRadio: RadioButton) {
        val serverMode = GlobalVar.serverMode
        if(serverMode == Constant.SERVER_PRODUCTION){
            productionRadio.isChecked = true
        }else if(serverMode == Constant.SERVER_UAT){
            uatRadio.isChecked = true
        }
    }

    /**
     * The global mode is stored first and the host activity is notified afterwards. Because it is
     * internal, code elsewhere in the module can switch servers without going through the dialog.
     */
    internal fun update(server: String) {
        GlobalVar.serverMode = server
        (activity as LoginSelfActivity).updateAppVersion()
    }

}
