/*
 * Stand-in for the Bixolon printer SDK (a vendor device driver jar that no registry serves), with
 * only the members the app calls. It answers through the app's Handler with the SDK's message codes
 * (7 = Bluetooth devices found, 1 = state change with arg1 2 connected / 0 none) and, instead of
 * driving a printer, logs each line it would print under the tag "BixolonPrinter".
 */

package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class BixolonPrinter {
    public static final String TAG = "BixolonPrinter";
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 2;

    private final Handler handler;
    private String address;

    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        this.handler = handler;
    }

    public void findBluetoothPrinters() {
        Set<BluetoothDevice> devices = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null && adapter.getBondedDevices() != null && !adapter.getBondedDevices().isEmpty()) {
                devices = adapter.getBondedDevices();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no Bluetooth permission", e);
        }
        handler.obtainMessage(MESSAGE_BLUETOOTH_DEVICE_SET, devices).sendToTarget();
    }

    public void connect(String address) {
        this.address = address;
        Log.i(TAG, "connect " + address);
        handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTED, 0).sendToTarget();
    }

    public void connect() {
        if (address != null) {
            connect(address);
        }
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_NONE, 0).sendToTarget();
    }

    public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean getStatus) {
        Log.i(TAG, "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " width " + width);
    }

    public void printText(String text, int alignment, int attribute, int size, boolean getStatus) {
        Log.i(TAG, "text " + text);
    }

    public void lineFeed(int lines, boolean getStatus) {
        Log.i(TAG, "feed " + lines);
    }

    public void setSingleByteFont(int codePage) {
        Log.i(TAG, "font " + codePage);
    }

    public void cutPaper(boolean getStatus) {
        Log.i(TAG, "cut");
    }

    public void kickOutDrawer(int connectorPin) {
        Log.i(TAG, "drawer " + connectorPin);
    }
}
