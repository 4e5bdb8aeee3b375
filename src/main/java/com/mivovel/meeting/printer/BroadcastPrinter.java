/*
 * Starts a ticket print when its broadcast arrives, passing the extras as text to printQueue.
 */
package com.mivovel.meeting.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class BroadcastPrinter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A request without extras is skipped.
        if (bundle == null) {
            return;
        }
        // The extras' string form becomes the lang argument; the printed language still comes from
        // GlobalVar.
        BixolonPrinterApi.printQueue(context, bundle.toString());
        Log.d("ServicesPrinter", bundle.toString());
    }
}
