/*
 * Drives a Bluetooth receipt printer through the Bixolon library to print a room booking ticket.
 * The constructor creates one shared static printer, starts Bluetooth and schedules rConnect,
 * which keeps scanning for printers on a timer. printQueue is the static entry point. On a
 * background task it reads the room name, booking time, password and language from GlobalVar,
 * builds Thai or English labels and a formatted date, and hands them to printNormal. printNormal
 * sends the logo, text, a rendered date and time image, a paper cut and a drawer kick. It does
 * nothing while the static printer field is null, which it is until the constructor or
 * setBixolonPrinterApi assigns it.
 */
package com.mivovel.meeting.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinter;
import com.mivovel.meeting.R;
import com.mivovel.meeting.helper.ImageFile;
import com.mivovel.meeting.service.GlobalVar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BixolonPrinterApi {
    /**
     * Shared by every instance and by the static print path; each constructor call replaces it,
     * and the setter writes this same static field.
     */
    private static BixolonPrinter bixolonPrinterApi;
    private static String TAG = "BixolonPrinterApi";
    /**
     * Static, so a new instance can cancel the scan runnables that the previous instance queued
     * before it creates its own handler.
     */
    private static Handler handlerFindBluetooth;
    /**
     * Static, so isConnectedPrinter reports the same flag no matter which instance set it.
     */
    private static Boolean connectedPrinter = false;
    /**
     * Captured when the class is first loaded and again by printQueue before each ticket, so a
     * ticket shows the day, month and year it is printed.
     */
    private static String date_MM = new SimpleDateFormat("MM").format(new Date());
    private static String date_Y = new SimpleDateFormat("yyyy").format(new Date());
    private static String date_D = new SimpleDateFormat("dd").format(new Date());

    static final int STASUS_LOADING = 1000;
    static final int STASUS_THEREARENTPAIREDPRINTERS = 1100;
    static final int STASUS_PRINTERREADY = 1200;
    static final int MESSAGE_START_WORK = Integer.MAX_VALUE - 2;
    static final int MESSAGE_END_WORK = Integer.MAX_VALUE - 3;
    private Context context;
    private List<String> pairedPrinters = new ArrayList<>();
    private static final long PRINTING_SLEEP_TIME = 300;
    private static final int LINE_COLUMN_1 = 4;
    private static final int LINE_COLUMN_2 = 50;
    private static final int LINE_COLUMN_3 = 10;
    private static final int LINE_CHARS = 42;
    public final static long PRINTING_TIME = 2200L;

    /**
     * Printer events go to the given handler on the main looper. Building a new instance replaces
     * the shared static printer and ends the earlier instance's scan loop.
     */
    BixolonPrinterApi(Handler handler, Context context) {
        this.context = context;
        // Events from the printer library reach the caller's handler on the main looper, whatever
        // thread builds this object.
        bixolonPrinterApi = new BixolonPrinter(context, handler, Looper.getMainLooper());
        // Removes every callback and message queued on the previous scan handler, which is where
        // an earlier instance's scan loop reposts itself.
        if (handlerFindBluetooth != null) {
            handlerFindBluetooth.removeCallbacksAndMessages(null);
        }
        // new Handler() binds to the looper of the constructing thread, so later scan runs happen
        // there, and that thread must have a looper.
        handlerFindBluetooth = new Handler();
        BluetoothUtil.startBluetooth();
        // The first scan runs 5 seconds from now on the passed handler, and later runs repost
        // themselves on handlerFindBluetooth.
        handler.postDelayed(rConnect, 5000);
    }

    /**
     * Asks the shared printer to connect; does nothing before a printer exists.
     */
    public void resume() {
        if (bixolonPrinterApi != null) {
            bixolonPrinterApi.connect();
        }
    }

    void disconnect() {
        if (bixolonPrinterApi != null) {
            bixolonPrinterApi.disconnect();
        }
    }

    public static Boolean isConnectedPrinter() {
        return connectedPrinter;
    }

    void setConnectedPrinter(Boolean connectedPrinter) {
        // The field is static, so this write is seen by every instance and by isConnectedPrinter.
        this.connectedPrinter = connectedPrinter;
    }

    List<String> getPairedPrinters() {
        return pairedPrinters;
    }

    public void setPairedPrinters(List<String> pairedPrinters) {
        this.pairedPrinters = pairedPrinters;
    }

    BixolonPrinter getBixolonPrinterApi() {
        return bixolonPrinterApi;
    }

    void setBixolonPrinterApi(BixolonPrinter bixolonPrinterApi) {
        this.bixolonPrinterApi = bixolonPrinterApi;
    }

    /**
     * Counts scans since the last forced disconnect, kept per instance and reset to 0 after 20
     * scans or when the printer is gone.
     */
    private int action = 0;
    /**
     * Scan loop that runs every 500 ms. It asks the library to find Bluetooth printers, and after
     * 20 scans (about 10 seconds) it disconnects the printer instead and starts counting again, so
     * the connection is reset periodically.
     */
    private final Runnable rConnect = new Runnable() {
        @Override
        public void run() {
            if (bixolonPrinterApi != null) {
                if (action < 20) {
                    bixolonPrinterApi.findBluetoothPrinters();
                    action++;
                } else {
                    bixolonPrinterApi.disconnect();
                    action = 0;
                }
                handlerFindBluetooth.postDelayed(this, 500);
            } else {
                // With no shared printer the loop stops. This disconnect does nothing because it
                // checks the same null field, no repost is queued, and removeCallbacks clears any
                // copy still pending.
                disconnect();
                action = 0;
                handlerFindBluetooth.removeCallbacks(rConnect);
            }
        }
    };

    /**
     * Returns at once, because the ticket is built and printed on an AsyncTask background thread;
     * as with any AsyncTask, execute must be called on the main thread. lang is only forwarded to
     * printNormal, and the language shown is chosen from GlobalVar.
     */
    static void printQueue(final Context context, String lang) {
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Refreshes the shared date fields first, because the month, day and year
                    // helpers read these fields rather than taking a date.
                    date_MM = new SimpleDateFormat("MM").format(new Date());
                    date_Y = new SimpleDateFormat("yyyy").format(new Date());
                    date_D = new SimpleDateFormat("dd").format(new Date());
                    String printDate;
                    String roomName;
                    String heading;
                    String remarkLineOne;
                    String remarkLineTwo;
                    String codeLabel;
                    String remarkLabel;

                    // Only the exact string th selects Thai labels, Thai month names and the
                    // Buddhist Era year; any other value, including en, prints English.
                    if (GlobalVar.Companion.getChangeLangString().equals("th")) {
                        roomName = GlobalVar.Companion.getRoomName();
                        printDate = dateTimeDD() + " " + dateTimeMMTH() + " " + dateTimeYTH();
                        heading = "ข้อมูลการจอง";
                        codeLabel = "รหัสเข้าห้อง";
                        remarkLabel = "หมายเหตุ";
                        remarkLineOne = "รหัสนี้ใช้ได้ในช่วงเวลาที่จองเท่านั้น";
                        remarkLineTwo = "ถ้าเกินเวลาต้องทำการจองใหม่นะคะ";
                        String time = GlobalVar.Companion.getChangeTime();
                        // Takes the characters at indices 1 to 11 of the booking password, 11
                        // characters in all. A password shorter than 12 characters throws here,
                        // the catch below logs it, and nothing is printed.
                        String code = GlobalVar.Companion.getBookingPassword().substring(1, 12);

                        printNormal(context, lang, roomName, printDate, time, code, "", codeLabel, remarkLabel, remarkLineOne, remarkLineTwo, heading, 2, 16, 0, 1);
                    } else {

                        roomName = GlobalVar.Companion.getRoomName();
                        // For day 05, month 03 and year Y this gives 5 Mar Y, while the Thai
                        // branch gives 5 มี.ค. and Y + 543.
                        printDate = dateTimeDD() + " " + dateTimeMMEN() + " " + dateTimeYEN();
                        heading = "Reservation details";
                        codeLabel = "Room's code";
                        remarkLabel = "Remark";
                        remarkLineOne = "This code will available to use within the reservation period,";
                        remarkLineTwo = "if over the time limit you will have to reserve again.";
                        String time = GlobalVar.Companion.getChangeTime();
                        String code = GlobalVar.Companion.getBookingPassword().substring(1, 12);

                        printNormal(context, lang, roomName, printDate, time, code, "", codeLabel, remarkLabel, remarkLineOne, remarkLineTwo, heading, 1, 16, 0, 1);
                    }

                    Log.e("print", "printNow");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
            }
        }.execute();
    }

    /**
     * Maps the two-digit month in date_MM to its Thai abbreviation. The field comes from the MM
     * pattern, so it is always 01 to 12, and any other value would give an empty string.
     */
    private static String dateTimeMMTH() {
        return String.valueOf(date_MM).equals("01") ? "ม.ค." :
                String.valueOf(date_MM).equals("02") ? "ก.พ." :
                        String.valueOf(date_MM).equals("03") ? "มี.ค." :
                                String.valueOf(date_MM).equals("04") ? "เม.ย." :
                                        String.valueOf(date_MM).equals("05") ? "พ.ค." :
                                                String.valueOf(date_MM).equals("06") ? "มิ.ย." :
                                                        String.valueOf(date_MM).equals("07") ? "ก.ค." :
                                                                String.valueOf(date_MM).equals("08") ? "ส.ค." :
                                                                        String.valueOf(date_MM).equals("09") ? "ก.ย." :
                                                                                String.valueOf(date_MM).equals("10") ? "ต.ค." :
                                                                                        String.valueOf(date_MM).equals("11") ? "พ.ย." :
                                                                                                String.valueOf(date_MM).equals("12") ? "ธ.ค." : "";
    }

    /**
     * Same mapping as dateTimeMMTH but with English three-letter names, for example 09 gives Sep.
     */
    private static String dateTimeMMEN() {
        return String.valueOf(date_MM).equals("01") ? "Jan" :
                String.valueOf(date_MM).equals("02") ? "Feb" :
                        String.valueOf(date_MM).equals("03") ? "Mar" :
                                String.valueOf(date_MM).equals("04") ? "Apr" :
                                        String.valueOf(date_MM).equals("05") ? "May" :
                                                String.valueOf(date_MM).equals("06") ? "Jun" :
                                                        String.valueOf(date_MM).equals("07") ? "Jul" :
                                                                String.valueOf(date_MM).equals("08") ? "Aug" :
                                                                        String.valueOf(date_MM).equals("09") ? "Sep" :
                                                                                String.valueOf(date_MM).equals("10") ? "Oct" :
                                                                                        String.valueOf(date_MM).equals("11") ? "Nov" :
                                                                                                String.valueOf(date_MM).equals("12") ? "Dec" : "";
    }


    /**
     * Returns the day without its leading zero. For 07 the loop matches at i = 7 and stops; for 15
     * nothing matches, so every pass parses the string and the result is 15.
     */
    private static int dateTimeDD() {
        int DD = 0;
        for (int i = 1; i <= 9; i++) {
            if (String.valueOf(date_D).equals("0" + i)) {
                DD = i;
                break;
            } else {
                DD = Integer.parseInt(date_D);
            }
        }
        return DD;
    }

    // Thai Buddhist Era year
    private static int dateTimeYTH() {
        // Adds 543 to the Gregorian year; date_Y comes from the yyyy pattern, so parseInt does not
        // fail on it.
        return Integer.parseInt(date_Y) + 543;
    }

    private static int dateTimeYEN() {
        return Integer.parseInt(date_Y);
    }

    /**
     * Prints one ticket in a fixed order. It sends the logo, heading, room line, date and time
     * image, code label, code, a separator, the remark label and two remark lines, then feeds,
     * cuts and sends a drawer kick. Runs on the printQueue background thread.
     */
    private static void printNormal(Context context, String lang, String roomName, String printDate, String time, String code, String code1, String codeLabel, String remarkLabel, String remarkLineOne, String remarkLineTwo, String heading, int title1, int size, int align, int alig) {

        if (bixolonPrinterApi != null) {
            final View viewLogo = LayoutInflater.from(context).inflate(R.layout.layout_normal_logo, null, false);

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_printer, null, false);
            TextView textViewDate = view.findViewById(R.id.normal_textDate2);
            TextView textViewTime = view.findViewById(R.id.normal_textTime2);

            viewLogo.setDrawingCacheEnabled(true);
            viewLogo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            viewLogo.layout(0, 0, viewLogo.getMeasuredWidth(), viewLogo.getMeasuredHeight());
            viewLogo.buildDrawingCache(true);
            Bitmap.createBitmap(viewLogo.getDrawingCache());
            viewLogo.setDrawingCacheEnabled(false);

            textViewDate.setText(printDate);
            textViewDate.setTextSize(13);

            textViewTime.setText(time);
            textViewTime.setTextSize(13);

            // Measuring with UNSPECIFIED lets the detached view take its natural size, and layout
            // must follow before a drawing cache can be built.
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache(true);
            // createBitmap copies the cache, so the bitmap stays valid after the cache is disabled
            // on the next line.
            Bitmap imgNormal = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            Log.e("Logo Printer", GlobalVar.Companion.getDataBuilding().getPlace_place_print_logo_path());
            Bitmap droidImage = new ImageFile().LogoPrinterBitmap();
            bixolonPrinterApi.printBitmap(droidImage, 1, 300, 70, false);

            // English tickets get one extra feed before the heading and two after it, while Thai
            // tickets get one after it.
            if (GlobalVar.Companion.getChangeLangString().equals("en")) {
                bixolonPrinterApi.lineFeed(1, false);
            }
            bixolonPrinterApi.setSingleByteFont(35);
            if (GlobalVar.Companion.getChangeLangString().equals("th")) {
                bixolonPrinterApi.printText(heading, 1, 1, 17, false);

                bixolonPrinterApi.lineFeed(1, false);
            } else {
                bixolonPrinterApi.printText(heading, 1, 2, 16, false);
                bixolonPrinterApi.lineFeed(2, false);
            }

            // Both callers pass code1 as an empty string, so this line starts with a single space
            // before the room name.
            bixolonPrinterApi.printText(code1 + " " + roomName, 1, 1, 16, false);

            bixolonPrinterApi.lineFeed(2, false);
            // The date and time are printed as an image of the inflated layout at its measured
            // width, not as text.
            bixolonPrinterApi.printBitmap(imgNormal, 1, view.getMeasuredWidth(), 70, false);

            bixolonPrinterApi.lineFeed(1, false);
            bixolonPrinterApi.printText(codeLabel, 1, 0,
                    0, false);

            bixolonPrinterApi.lineFeed(2, false);
            bixolonPrinterApi.printText(code, 1, 1,
                    33, false);

            bixolonPrinterApi.lineFeed(2, false);
            bixolonPrinterApi.printText("------------------------------------------", 1,
                    0, 0, false);

            bixolonPrinterApi.lineFeed(2, false);

            bixolonPrinterApi.printText(remarkLabel, 0, 2, 16, false);
            bixolonPrinterApi.lineFeed(1, false);

            bixolonPrinterApi.printText(remarkLineOne, 0, 1, 0, false);
            bixolonPrinterApi.lineFeed(1, false);

            bixolonPrinterApi.printText(remarkLineTwo, 0, 1, 0, false);

            bixolonPrinterApi.lineFeed(1, false);
            bixolonPrinterApi.lineFeed(5, false);

            // After six feeds, cuts the paper and then sends a drawer kick.
            bixolonPrinterApi.cutPaper(true);

            bixolonPrinterApi.kickOutDrawer(1);
            System.gc();

        }

    }

    /**
     * Downloads an image over HTTP and decodes it. Returns null when connecting or reading throws
     * IOException, and decodeStream also yields null when the data is not a decodable image.
     */
    private static Bitmap getBitmapFromURLNewSize(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
            return null;
        }


    }


}
