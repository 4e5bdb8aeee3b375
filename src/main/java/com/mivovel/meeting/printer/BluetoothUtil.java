package com.mivovel.meeting.printer;

import android.bluetooth.BluetoothAdapter;

/**
 * Turns the device's Bluetooth on, when it has Bluetooth and it is off.
 */
public class BluetoothUtil {

    @SuppressWarnings("MissingPermission")
    public static void startBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }
}
