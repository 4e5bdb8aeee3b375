/*
 * Forwards the printer connection flag kept in GlobalVar to one static listener whenever any
 * non-null intent arrives; isConnected reads the same flag directly.
 */
package com.mivovel.meeting.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivovel.meeting.service.GlobalVar;

public class StatusPrinterBluetoothReceiver extends BroadcastReceiver {

    /**
     * Single static slot: assigning replaces any earlier listener, and while it is null received
     * broadcasts do nothing.
     */
    public static StatusPrinterBluetoothReceiverListener statusPrinterBluetoothReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (statusPrinterBluetoothReceiverListener != null) {
                statusPrinterBluetoothReceiverListener.onBluetoothConnectionChanged(GlobalVar.Companion.isConnectPrinter());
            }
        }
    }

    public static Boolean isConnected(Context context) {

        return GlobalVar.Companion.isConnectPrinter();

    }

   public interface StatusPrinterBluetoothReceiverListener{
        public void onBluetoothConnectionChanged(boolean isConnected);
   }



}
