/*
 * Tests the ticket printer path. A Bluetooth device is paired through Robolectric's shadow
 * adapter, the printer service is run to find it, and the printed ticket is read back from the log
 * messages the printer code writes under one tag. With no device paired, the success screen shows
 * the printer-off icon and a dialog instead of printing, and choosing not to print starts a
 * 30-second countdown back to the language screen. The last test calls the printer class's private
 * queue and date helpers by reflection to check the Thai ticket and the date parts.
 */
package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivovel.meeting.dialog.DialogFragmentPrinter;
import com.mivovel.meeting.model.receive.M_EndPointDataBuilding;
import com.mivovel.meeting.printer.BixolonPrinterApi;
import com.mivovel.meeting.service.GlobalVar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 12-13: the printer status, the printed ticket, the printer-off dialog, don't print. */
public class PrinterTest extends KioskTestBase {

    private static void pairPrinter() {
        // Grants the connect permission and makes one device appear bonded, so the printer lookup
        // has a paired device to find.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:AA:BB:CC")));
    }

    private static List<String> ticket() {
        // Each ticket command appears as one log message under the tag, so the checks look for
        // messages such as "cut" or "text ...".
        return ShadowLog.getLogsForTag("BixolonPrinter").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private JoinSuccessActivity bookAndFindPrinter() {
        JoinSuccessActivity done = book(R.id.btnEng, "6401002");
        waitFor("the booking", () -> text(done, R.id.nameRoom).equals("S-101"));
        // Runs the printer service the screen asked for; six seconds of main-looper time then let
        // the delayed main-thread work run.
        runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return done;
    }

    @Test
    public void pairedPrinterPrintsTheTicket() {
        pairPrinter();
        JoinSuccessActivity done = bookAndFindPrinter();
        assertEquals(View.VISIBLE, done.findViewById(R.id.onPrinter).getVisibility());
        // A print request without extras is skipped.
        LocalBroadcastManager.getInstance(done).sendBroadcast(new Intent("PRINT"));
        shadowOf(Looper.getMainLooper()).idle();
        click(done, R.id.btnClickPrint);
        // The stored code is wrapped in quotes, and the ticket line is expected to hold it without
        // them.
        String code = GlobalVar.Companion.getBookingPassword().replace("\"", "");
        waitFor("the ticket", () -> ticket().contains("cut"));
        assertTrue(ticket().contains("text Reservation details"));
        assertTrue(ticket().contains("text  S-101"));
        assertTrue(ticket().contains("text " + code));
        // 3.4 seconds of looper time are expected to move the printed screen on to the language
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        LangActivity lang = next(done, LangActivity.class);

        // The next screen starts the printer service again: the printer stays connected, and the
        // language screen's test print goes out.
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GlobalVar.Companion.isConnectPrinter());
        // The log is cleared first, so only the test print's messages count toward the "cut"
        // check.
        ShadowLog.clear();
        lang.testPrint();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        waitFor("the test ticket", () -> ticket().contains("cut"));
    }

    @Test
    public void printerOffShowsDialog() {
        JoinSuccessActivity done = bookAndFindPrinter();
        // No device was paired, so the printer-off icon shows and tapping print opens the dialog
        // without printing.
        assertEquals(View.VISIBLE, done.findViewById(R.id.disPrinter).getVisibility());
        click(done, R.id.btnClickPrint);
        Fragment dialog = done.getSupportFragmentManager().findFragmentById(R.id.fl_disprinter);
        assertTrue(dialog instanceof DialogFragmentPrinter);
        assertEquals("Printer disconnected", ((TextView) dialog.getView().findViewById(R.id.textPrinter)).getText().toString());
        assertFalse(ticket().contains("cut"));
    }

    @Test
    public void dontPrintCountsDownThenReturns() {
        JoinSuccessActivity done = book(R.id.btnEng, "6401002");
        waitFor("the booking", () -> text(done, R.id.nameRoom).equals("S-101"));
        click(done, R.id.btnNoPrint);
        assertEquals(View.GONE, done.findViewById(R.id.constraintLayout).getVisibility());
        advance(0);
        assertEquals("The code disappears in 30 seconds", text(done, R.id.textCount));
        // The count goes down one per clock second: ten seconds after 30 the text reads 20, and
        // twenty more seconds end the countdown and open the language screen.
        advance(10);
        assertEquals("The code disappears in 20 seconds", text(done, R.id.textCount));
        advance(20);
        next(done, LangActivity.class);
    }

    @Test
    public void thaiTicketAndDateParts() throws Exception {
        // Sets GlobalVar up by hand with Thai as the language and a fixed room, time and code, so
        // printing can run without a booking.
        GlobalVar.Companion.getInstance(RuntimeEnvironment.getApplication());
        GlobalVar.Companion.setChangeLangString("th");
        GlobalVar.Companion.setRoomName("S-101");
        GlobalVar.Companion.setChangeTime("09:00 - 10:00");
        GlobalVar.Companion.setBookingPassword("1 2 3 4 5 6");
        GlobalVar.Companion.setDataBuilding(new M_EndPointDataBuilding());
        pairPrinter();
        runServicesNow();
        // printQueue is private and static, so it is called by reflection with the application and
        // the language code.
        Method printQueue = BixolonPrinterApi.class.getDeclaredMethod("printQueue", android.content.Context.class, String.class);
        printQueue.setAccessible(true);
        printQueue.invoke(null, RuntimeEnvironment.getApplication(), "th");
        waitFor("the ticket", () -> ticket().contains("cut"));
        assertTrue(ticket().contains("text ข้อมูลการจอง"));
        assertTrue(ticket().contains("text 1 2 3 4 5 6"));
        // The Thai year is the Gregorian year plus 543; the English month helper is checked
        // against a three-letter abbreviation looked up by month number minus one.
        assertEquals(LocalDate.now().getYear() + 543, call("dateTimeYTH"));
        assertEquals(LocalDate.now().getYear(), call("dateTimeYEN"));
        assertEquals(LocalDate.now().getDayOfMonth(), call("dateTimeDD"));
        assertEquals(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}
                [LocalDate.now().getMonthValue() - 1], call("dateTimeMMEN"));
    }

    private static void runServicesNow() {
        // Queues a start of the printer service and runs it at once, so the printer is looked up
        // before the print is sent.
        RuntimeEnvironment.getApplication().startService(new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.mivovel.meeting.printer.ServicesPrinter.class));
        runServices();
    }

    private static Object call(String name) throws Exception {
        Method method = BixolonPrinterApi.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }
}
