/*
 * Runs an IntentService that owns one process-wide printer API object and the Handler that
 * receives its callbacks. The constructor builds the Handler and disconnects any existing API;
 * each onHandleIntent then creates the shared API with that Handler the first time, or resumes it
 * afterwards. The Handler turns connection-state, toast and Bluetooth-device messages into
 * reconnect attempts and status updates. updateStatusPrinter records the connection flag on the
 * API and in GlobalVar and sends a local "STATUS_PRINT" broadcast. Both statics are shared by
 * every service instance, so getBixolonPrinterApi() without arguments returns a usable object only
 * after the first onHandleIntent.
 */
package com.mivovel.meeting.printer;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivovel.meeting.service.GlobalVar;

import java.util.Set;

public class ServicesPrinter extends IntentService {

    private String TAG = "ServicesPrinter";

    /**
     * Shared by all instances and handed to every BixolonPrinterApi built here. The stored API
     * keeps the Handler it was built with: a later constructor replaces this field, but resume()
     * is not given the new Handler.
     */
    private static Handler mHandler;

    /**
     * Null until the first onHandleIntent stores an instance; after that it is reused and only
     * resumed.
     */
    private static BixolonPrinterApi bixolonPrinterApi;

    /**
     * A constructor is required, and must call the super <code><a href="ServicesPrinter.java">IntentService(String)</a></code>
     * constructor with a name for the worker thread.
     */
    public ServicesPrinter() {

        super(ServicesPrinter.class.getName());
        // Any exception from the disconnect or from building the Handler is printed and swallowed,
        // so constructing the service never fails; mHandler may then stay null.
        try {


            // The handler is rebuilt and any existing printer connection dropped every time the
            // service is constructed (onHandleIntent connects it again); clearing mHandler first
            // makes the null check below always true.
            mHandler = null;
            if( bixolonPrinterApi !=null) {

                bixolonPrinterApi.disconnect();
            }

            if (mHandler == null) {
                // Built without an explicit Looper, so it binds to the Looper of the constructing
                // thread. The callback captures this service instance through
                // getApplicationContext and the status methods.
                mHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Log.i("msgPrinter", msg.toString());
                        switch (msg.what) {
                            case 1: // MESSAGE_STATE_CHANGE
                                Log.i("Handler", "BixolonPrinter.MESSAGE_STATE_CHANGE");

                                // arg1 carries the connection state. Connected and none both
                                // update the API flag, GlobalVar and the broadcast. Connecting is
                                // only logged.
                                switch (msg.arg1) {
                                    case 2: // STATE_CONNECTED
                                        Log.i("Handler", "BixolonPrinter.STATE_CONNECTED");
                                        updateStatusPrinter(true);
                                        setStatusPrinter(BixolonPrinterApi.STASUS_PRINTERREADY);
                                        break;
                                    case 1: // STATE_CONNECTING
                                        Log.i("Handler", "BixolonPrinter.STATE_CONNECTING");
                                        break;
                                    case 0: // STATE_NONE
                                        Log.i("Handler", "BixolonPrinter.STATE_NONE");
                                        updateStatusPrinter(false);
                                        setStatusPrinter(BixolonPrinterApi.STASUS_LOADING);
                                        break;
                                }

                                break;
                            case 2: // MESSAGE_READ
                                Log.i("Handler", "BixolonPrinter.MESSAGE_READ");
                                break;
                            case 4: // MESSAGE_DEVICE_NAME
                                Log.i("Handler", "BixolonPrinter.MESSAGE_DEVICE_NAME - " + msg.getData().getString("device_name"));
                                break;
                            case 5: // MESSAGE_TOAST
                                Log.i("Handler", "BixolonPrinter.MESSAGE_TOAST - " + msg.getData().getString("toast"));
                                // Dispatch is by exact toast text. A Bluetooth-enable request
                                // starts Bluetooth, while a lost connection and a failed
                                // connection both retry at the first paired address.
                                if(msg.getData().getString("toast").equals("Requested that Bluetooth be enabled")){
                                    Log.d("MESSAGE_TOAST", "handleMessage() returned: in");
                                    BluetoothUtil.startBluetooth();
                                } else if (msg.getData().getString("toast").equals("Device connection was lost")) {
                                    setStatusPrinter(BixolonPrinterApi.STASUS_LOADING);
                                    // Goes through getBixolonPrinterApi(Context), which returns
                                    // the stored instance or, when none is stored, a fresh one
                                    // whose paired list is separate.
                                    String address = ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getPairedPrinters().get(0);
                                    ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getBixolonPrinterApi().connect(address);
                                } else if (msg.getData().getString("toast").equals("Unable to connect device")) {
                                    setStatusPrinter(BixolonPrinterApi.STASUS_LOADING);
                                    String address = ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getPairedPrinters().get(0);
                                    ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getBixolonPrinterApi().connect(address);
                                } else {
                                    Log.e(TAG, msg.getData().getString("toast"));
                                }
                                break;
                            case 8: // MESSAGE_PRINT_COMPLETE
                                Log.i("Handler", "BixolonPrinter.MESSAGE_PRINT_COMPLETE");
                                break;
                            case 9: // MESSAGE_COMPLETE_PROCESS_BITMAP
                                Log.i("Handler", "BixolonPrinter.MESSAGE_COMPLETE_PROCESS_BITMAP");
                                break;
                            case 3: // MESSAGE_PROCESS
                                switch (msg.arg1) {
                                    case 10:
                                        Log.i("Handler", "BixolonPrinter.PROCESS_SET_SINGLE_BYTE_FONT");
                                        break;
                                    case 11:
                                        Log.i("Handler", "BixolonPrinter.PROCESS_SET_DOUBLE_BYTE_FONT");
                                        break;
                                    case 19:
                                        Log.i("Handler", "BixolonPrinter.PROCESS_DEFINE_NV_IMAGE");
                                        break;
                                    case 20:
                                        Log.i("Handler", "BixolonPrinter.PROCESS_REMOVE_NV_IMAGE");
                                        break;
                                    case 21:
                                        Log.i("Handler", "BixolonPrinter.PROCESS_UPDATE_FIRMWARE");
                                        break;
                                }
                                break;
                            case 12: // MESSAGE_NETWORK_DEVICE_SET
                                Log.i("Handler", "BixolonPrinter.MESSAGE_NETWORK_DEVICE_SET");

                                // A null payload means no network device was found, so the user
                                // gets a short toast.
                                if (msg.obj == null) {
                                    Toast.makeText(getApplicationContext(), "No connectable device", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 10: // MESSAGE_USB_DEVICE_SET
                                Log.i("Handler", "BixolonPrinter.MESSAGE_USB_DEVICE_SET");

                                Object usbDevices = msg.obj;

                                break;
                            case 7: // MESSAGE_BLUETOOTH_DEVICE_SET
                                Log.i("Handler", "BixolonPrinter.MESSAGE_BLUETOOTH_DEVICE_SET");

                                if (msg.obj == null) {
                                    Log.e("Handler", "BixolonPrinterApi.STASUS_THEREARENTPAIREDPRINTERS");
                                    updateStatusPrinter(false);
                                    setStatusPrinter(BixolonPrinterApi.STASUS_THEREARENTPAIREDPRINTERS);
                                } else {
                                    Log.e("Handler", "else");

                                    // Each device's address is added only if it is not already
                                    // listed, so repeated device-set messages add no duplicates.
                                    // The size check runs on every iteration. For example, with an
                                    // empty list and two devices, the first pass reaches size 1
                                    // and connects, and the second reaches size 2 and does not.
                                    for (Object device : (Set<?>) msg.obj) {

                                        if (ServicesPrinter.getBixolonPrinterApi(getApplicationContext()) != null) {
                                            if (!ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getPairedPrinters().contains(((BluetoothDevice) device).getAddress())) {
                                                ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getPairedPrinters().add(((BluetoothDevice) device).getAddress());
                                                Log.e("Handler", "else2");
                                            }

                                            // Connect automatically when exactly one printer is paired
                                            if (ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getPairedPrinters().size() == 1) {
                                                String address = ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getPairedPrinters().get(0);
                                                ServicesPrinter.getBixolonPrinterApi(getApplicationContext()).getBixolonPrinterApi().connect(address);
                                                Log.e("Handler", "else3");
                                            }
                                        }
                                    }

                                }

                                break;
                            // These cases use constants from BixolonPrinterApi; the compiler
                            // rejects them if they equal any numeric case label above.
                            case BixolonPrinterApi.MESSAGE_START_WORK:
                                Log.i("Handler", "MESSAGE_START_WORK");

                                break;
                            case BixolonPrinterApi.MESSAGE_END_WORK:
                                Log.i("Handler", "MESSAGE_END_WORK");

                                break;
                        }
                        // Returning false lets the Handler's own handleMessage run after this
                        // callback.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    protected void onHandleIntent(Intent intent) {



        // The returned instance is discarded; the call happens before the API is built.
        GlobalVar.Companion.getInstance();
        // The first intent creates and stores the API with the current mHandler; later intents
        // only call resume on it.
        if (bixolonPrinterApi == null) {
            bixolonPrinterApi = new BixolonPrinterApi(mHandler, getApplicationContext());
        } else {
            bixolonPrinterApi.resume();
        }


    }


    /**
     * Returns the stored instance when present. Otherwise it returns a new, unstored instance
     * bound to mHandler, so each call in that state yields a different object and nothing set on
     * it is kept.
     */
    public static BixolonPrinterApi getBixolonPrinterApi(Context context) {
        if (bixolonPrinterApi != null) {
            return bixolonPrinterApi;
        } else {
            return new BixolonPrinterApi(mHandler, context);
        }
    }

    /**
     * Calling toString on the field throws NullPointerException while it is null, so this is only
     * usable after onHandleIntent has stored the API.
     */
    public static BixolonPrinterApi getBixolonPrinterApi() {
        Log.e("ServicesPrinter1", bixolonPrinterApi.toString());
        return bixolonPrinterApi;
    }

    // STASUS_PRINTERREADY = printer on, STASUS_LOADING = printer off,
    // STASUS_THEREARENTPAIREDPRINTERS = no paired printers
    public void setStatusPrinter(int status) {

        // Only STASUS_PRINTERREADY acts on the API; the other statuses are only logged.
        if (bixolonPrinterApi != null) {

            if (status == BixolonPrinterApi.STASUS_PRINTERREADY) {
                // Passes the API's own inner printer object back to its setter.
                bixolonPrinterApi.setBixolonPrinterApi(bixolonPrinterApi.getBixolonPrinterApi());
                Log.e(TAG, "ON");

            } else {
                Log.e(TAG, "OFF");
            }

        } else {
            Log.e(TAG, "NOT CONNECT");
        }

    }

    /**
     * Does nothing when getBixolonPrinterApi(Context) returns null. Otherwise it sets the flag on
     * the API, mirrors it into GlobalVar for other components, and notifies in-process listeners
     * through a local broadcast.
     */
    private void updateStatusPrinter(boolean isConnect) {

        if (getBixolonPrinterApi(getApplicationContext()) != null) {

            getBixolonPrinterApi(getApplicationContext()).setConnectedPrinter(isConnect);
            GlobalVar.Companion.setConnectPrinter(isConnect);
            Intent intent = new Intent("STATUS_PRINT");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

    }


    /**
     * Nothing is disconnected or cleared here, so both statics outlive the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


    }

}
