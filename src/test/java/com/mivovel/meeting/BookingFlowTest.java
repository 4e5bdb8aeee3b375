/*
 * Drives the student booking path from end to end against the local booking stub: staff login,
 * language choice, student login and its warnings, the room size and room lists, the time slot
 * choice, the fellow-student checks and the final booking screen. Each test starts at the launcher
 * through the KioskTestBase helpers, which open each started screen in turn, so a test fails if
 * any screen starts a different one. The stub's data fixes the expected names, IDs and counts, and
 * GlobalVar is read to confirm what the screens stored. Receiver counts and the RxJava test clock
 * check that timers and receivers end with their screens.
 */
package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.meeting.api.HttpClient;
import com.mivovel.meeting.service.GlobalVar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Jobs 5-11: language, student login, room size, rooms, time, fellow students, booking. */
public class BookingFlowTest extends KioskTestBase {

    @Test
    public void languageButtonsAndChoice() {
        LangActivity lang = staffLogin();
        RecyclerView languages = list(lang, R.id.recyclerLanguage);
        // Two language rows are expected here; the Thai button is a separate view, btnTh, and is
        // not a row.
        assertEquals(2, languages.getAdapter().getItemCount());
        assertEquals("中文", ((TextView) row(languages, 0, R.id.btnLang)).getText().toString());
        assertEquals("ไทย", text(lang, R.id.btnTh));
        // Row 1 is expected to set the language code to "ja", after which the language screen
        // starts the login screen.
        row(languages, 1, R.id.btnLang).performClick();
        assertEquals("ja", GlobalVar.Companion.getChangeLangString());
        next(lang, LoginActivity.class);
    }

    @Test
    public void studentLoginOpensHome() {
        HomeActivity home = studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001");
        // The stub is expected to answer student 6401001 with user ID 501.
        assertEquals(501, GlobalVar.Companion.getUserId());
        assertEquals("6401001", GlobalVar.Companion.getUserLogin());
        // The building name arrives after the screen opens, so the test polls for it instead of
        // reading it once.
        waitFor("the building", () -> !text(home, R.id.meetingName).isEmpty());
        assertEquals("Library Building", text(home, R.id.meetingName));
    }

    @Test
    public void studentLoginMistakesShowLocalizedTexts() {
        LangActivity lang = staffLogin();
        click(lang, R.id.btnEng);
        LoginActivity login = next(lang, LoginActivity.class);
        // With both fields empty, an inline "Necessary" error is expected on the username field
        // rather than a warning dialog.
        click(login, R.id.submitLogin);
        assertEquals("Necessary", ((EditText) login.findViewById(R.id.username)).getError().toString());
        // A wrong password and an unknown ID share one resource message; 6401004 and 6401005 are
        // stub accounts expected to give other answers, and the last one is a literal English text
        // rather than a resource string.
        assertEquals(login.getString(R.string.txt_return_code_9002_9404), warning(login, "6401001", "bad"));
        assertEquals(login.getString(R.string.txt_return_code_9002_9404), warning(login, "0000000", "pw"));
        assertEquals(login.getString(R.string.txt_return_code_9003), warning(login, "6401004", "pw1004"));
        assertEquals("This account has expired", warning(login, "6401005", "pw1005"));
    }

    /**
     * Logs in with the given pair, waits until a dialog fragment is showing, reads its message
     * view, then dismisses it and waits until its dialog is gone, so the next call finds only its
     * own warning.
     */
    private static String warning(LoginActivity login, String id, String password) {
        type(login, R.id.username, id);
        type(login, R.id.password, password);
        click(login, R.id.submitLogin);
        waitFor("the warning", () -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment
                && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()));
        // Picks the first dialog fragment that still holds a dialog; the wait above guarantees
        // that one is showing.
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null).findFirst().get();
        String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        // Without this wait, the dismissed fragment could still hold its dialog and be found again
        // by the next call.
        waitFor("the warning to close", () -> dialog.getDialog() == null);
        return message;
    }

    @Test
    public void roomSizesOpenRooms() {
        HomeActivity home = studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001");
        RecyclerView sizes = list(home, R.id.recyclerCapacityTypes);
        // The stub gives two capacity types; tapping the first one, S Size, opens the room list
        // with that size as its heading.
        assertEquals(2, sizes.getAdapter().getItemCount());
        assertEquals("S Size", ((TextView) row(sizes, 0, R.id.btnSize)).getText().toString());
        SizeRoomActivity rooms = rooms(home);
        assertEquals("S Size", text(rooms, R.id.textSizeRoom));
    }

    @Test
    public void roomsShowRecentPeriodAndLeadOn() {
        SizeRoomActivity rooms = rooms(studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001"));
        RecyclerView list = list(rooms, R.id.recyclerCapacityType);
        assertEquals(2, list.getAdapter().getItemCount());
        // The period text is filled in after the rooms load, so the test waits for the exact
        // string.
        waitFor("the period", () -> text(rooms, R.id.textTime).equals("Recent period 09:00 - 10:00"));
        assertEquals("Room S-101", ((TextView) row(list, 0, R.id.textRoomName)).getText().toString());
        click(rooms, R.id.btnChangeTime);
        next(rooms, ChangeTimeActivity.class);
    }

    @Test
    public void timeChoiceLeadsToStudents() throws Exception {
        SizeRoomActivity rooms = rooms(studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001"));
        // Waits for the room list so that the rooms screen has loaded its data before the time
        // screen opens.
        list(rooms, R.id.recyclerCapacityType);
        click(rooms, R.id.btnChangeTime);
        ChangeTimeActivity time = next(rooms, ChangeTimeActivity.class);
        RecyclerView slots = list(time, R.id.recyclerChangeTime);
        assertEquals(3, slots.getAdapter().getItemCount());
        assertEquals("10:00 - 11:00", ((TextView) row(slots, 1, R.id.btnChangeTime)).getText().toString());
        row(slots, 1, R.id.btnChangeTime).performClick();
        // Row 1 is expected to carry slot ID 2 and to store it in GlobalVar for the next screen.
        assertEquals(2, GlobalVar.Companion.getSlotTimeId());
        // The count is taken while the time screen is still open; next() destroys that finishing
        // screen before it builds the student screen, so equal counts mean the registrations and
        // releases balanced out.
        int printerReceivers = receivers("STATUS_PRINT");
        AddIdStudentActivity students = next(time, AddIdStudentActivity.class);
        assertEquals("10:00 - 11:00", text(students, R.id.textTime));
        // The closed screen and its header let go of their printer receivers.
        assertEquals(printerReceivers, receivers("STATUS_PRINT"));
    }

    @Test
    public void fellowStudentsAreCheckedBeforeSubmit() {
        HomeActivity home = studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001");
        // Row 0 is prefilled with the logged-in student, and row 1 is for the fellow student.
        AddIdStudentActivity students = reserveFirstRoom(rooms(home));
        RecyclerView rows = list(students, R.id.recyclerIdStudent);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("6401001", ((EditText) row(rows, 0, R.id.addInputIdStudent)).getText().toString());
        // An unknown ID is expected to show the "no" icon; the booker's own ID gives the duplicate
        // toast, and submit then stays on the screen.
        enterStudent(students, 1, "9999999");
        assertEquals(View.VISIBLE, row(rows, 1, R.id.imgNo).getVisibility());
        enterStudent(students, 1, "6401001");
        assertEquals("You have insert duplicate ID", ShadowToast.getTextOfLatestToast());
        click(students, R.id.submitAddIdStudent);
        assertFalse(students.isFinishing());
        // 6401002 is a known stub student, so the "yes" icon shows and submit moves on.
        enterStudent(students, 1, "6401002");
        assertEquals(View.VISIBLE, row(rows, 1, R.id.imgYes).getVisibility());
        click(students, R.id.submitAddIdStudent);
        next(students, JoinSuccessActivity.class);
    }

    @Test
    public void bookingShowsRoomDateTimeAndCode() throws Exception {
        // Counted before booking so that the end of the test can check that the success screen's
        // print receiver was released.
        int printReceivers = receivers("PRINT");
        JoinSuccessActivity done = book(R.id.btnEng, "6401002");
        waitFor("the booking", () -> text(done, R.id.nameRoom).equals("S-101"));
        LocalDate today = LocalDate.now();
        assertTrue(text(done, R.id.textDate).endsWith(" " + today.getYear()));
        assertEquals("09:00 - 10:00", text(done, R.id.textTime));
        // The code on screen is six digits separated by two spaces, while GlobalVar holds the same
        // digits with single spaces, wrapped in double quotes; for example, 1  2  3  4  5  6 on
        // screen matches "1 2 3 4 5 6" stored.
        assertTrue(text(done, R.id.textCodeRoom).matches("\\d( {2}\\d){5}"));
        assertEquals("\"" + text(done, R.id.textCodeRoom).replace("  ", " ") + "\"", GlobalVar.Companion.getBookingPassword());

        // Back during the no-print countdown: the countdown and the print receiver end with it.
        click(done, R.id.btnNoPrint);
        // advance(0) runs the countdown's first tick, so the countdown is already running when
        // back is pressed.
        advance(0);
        done.onBackPressed();
        next(done, LangActivity.class);
        // Five seconds on the clock must leave the text at 30; a countdown still running would
        // have changed it.
        advance(5);
        assertEquals("The code disappears in 30 seconds", text(done, R.id.textCount));
        assertEquals(printReceivers, receivers("PRINT"));
    }

    @Test
    public void thaiBookingShowsBuddhistYearAndTakenSlotIsRefused() {
        // Thai screens show the Buddhist-era year, which is the Gregorian year plus 543.
        JoinSuccessActivity done = book(R.id.btnTh, "6401002");
        waitFor("the booking", () -> text(done, R.id.nameRoom).equals("S-101"));
        assertTrue(text(done, R.id.textDate).endsWith(" " + (LocalDate.now().getYear() + 543)));

        // With the slot just booked, opening the success screen again with no intent is expected
        // to show the refusal text and hide the booking details.
        JoinSuccessActivity again = open(JoinSuccessActivity.class, null);
        waitFor("the refusal", () -> text(again, R.id.textJoinView).startsWith("จองห้องประชุมไม่สำเร็จ"));
        assertEquals(View.GONE, again.findViewById(R.id.constraintLayout).getVisibility());
        // Twenty seconds on the clock are expected to send the refused screen back to the language
        // screen.
        advance(20);
        next(again, LangActivity.class);

        // Back before the refusal's return timer: the timer goes with the screen.
        JoinSuccessActivity third = open(JoinSuccessActivity.class, null);
        waitFor("the refusal", () -> text(third, R.id.textJoinView).startsWith("จองห้องประชุมไม่สำเร็จ"));
        // Back is pressed before the 20-second return timer fires.
        third.onBackPressed();
        next(third, LangActivity.class);
        advance(20);
        // Any start still queued after back must have no component; a leftover timer on the
        // destroyed screen opening another screen would fail here.
        for (Intent started; (started = shadowOf(third).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
