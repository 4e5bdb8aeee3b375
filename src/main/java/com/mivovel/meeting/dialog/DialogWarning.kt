package com.mivovel.meeting.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Shows the text given under "RETURN_MESSAGE" with an OK button that closes it.
 */
class DialogWarning : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getSerializable("RETURN_MESSAGE")?.toString())
            .setPositiveButton("OK") { _, _ -> dismiss() }
            .create()
    }
}
