/*
 * Shows a "printer disconnected" notice, in Thai when GlobalVar.changeLangString is "th" and in
 * English otherwise, with a single button that closes it. The button pops the fragment back stack,
 * and the text is set once when the view is created.
 */
package com.mivovel.meeting.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivovel.meeting.R
import com.mivovel.meeting.service.GlobalVar

class DialogFragmentPrinter : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_discon_printer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Any language value other than "th" falls back to English.
        if (GlobalVar.changeLangString == "th") {
            requireView().findViewById<TextView>(R.id.textPrinter).text = "พริ้นเตอร์หลุด"
            requireView().findViewById<TextView>(R.id.textCheckPrinter).text = "กรุณาลองตรวจสอบ \n การเชื่อมต่อเครื่องปริ้นด้วยฮะ"
            requireView().findViewById<Button>(R.id.btnBack).text = "ตกลง"
        } else {
            requireView().findViewById<TextView>(R.id.textPrinter).text = "Printer disconnected"
            requireView().findViewById<TextView>(R.id.textCheckPrinter).text = "Please check printer connection"
            requireView().findViewById<Button>(R.id.btnBack).text = "Ok"
        }

        requireView().findViewById<Button>(R.id.btnBack)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // popBackStack closes this dialog only when it was shown through a transaction
                    // added to the back stack.
                    fragmentManager?.popBackStack()
                }
            })

    }

}
