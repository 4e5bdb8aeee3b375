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
        bundle.getClass();
        // The bundle text is passed as lang, but printQueue picks the language from GlobalVar.
        BixolonPrinterApi.printQueue(context, bundle.toString());
        Bundle bundle1 = intent.getExtras();
        bundle1.getClass();
        Log.d("ServicesPrinter", bundle1.toString());
    }
}
