/*
 * Checks the kiosk's exits and its network handling: the logout dialog opened by a long press on
 * the building name, the return to the language screen after five idle minutes, the wifi dialog
 * and the header icon while offline, and where back leads. The offline state is forced in two
 * ways: by setting the app's connectivity stream to false, or by sending a connectivity broadcast
 * with no active network. Moving the RxJava clock on two seconds lets the next ping bring the
 * connection back.
 */
package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mivovel.meeting.dialog.DialogFragmentLogout;
import com.mivovel.meeting.dialog.DialogFragmentWifi;
import com.mivovel.meeting.service.GlobalVar;
import com.pridatia.helper.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 14-16: logout, idle timeout, offline dialogs and header icons, back navigation. */
public class LogoutOfflineBackTest extends KioskTestBase {

    /**
     * Long-pressing the building name opens the logout dialog in the fl_logout container; the
     * method returns whatever fragment sits there, or null if there is none.
     */
    private static Fragment logoutDialog(BaseActivity screen) {
        screen.findViewById(R.id.meetingName).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_logout);
    }

    @Test
    public void logoutNeedsTheCommandAndClosesItself() {
        LangActivity lang = staffLogin();
        assertTrue(logoutDialog(lang) instanceof DialogFragmentLogout);
        // Fifteen seconds with no input are expected to close the dialog on its own.
        advance(15);
        assertNull(lang.getSupportFragmentManager().findFragmentById(R.id.fl_logout));

        HomeActivity home = studentLogin(lang, R.id.btnEng, "6401001", "pw1001");
        list(home, R.id.recyclerCapacityTypes);
        Fragment dialog = logoutDialog(home);
        type(home, R.id.etCommand, "exit");
        click(home, R.id.submitLogout);
        // Any command other than "logout" is expected to be refused with an error text, and no
        // logout happens.
        assertEquals("*Invalid command.", text(home, R.id.textViewError));
        type(home, R.id.etCommand, "logout");
        click(home, R.id.submitLogout);
        // Logging out is expected to reset the server mode to production and the stored staff ID
        // to 0, then lead back to the staff login screen.
        assertEquals(Constant.Companion.getSERVER_PRODUCTION(), GlobalVar.Companion.getServerMode());
        assertEquals(0, GlobalVar.Companion.getDataLogin().getData().getStaff().getStaff_id());
        assertTrue(dialog.isAdded() || home.isFinishing());
        LoginSelfActivity self = next(home, LoginSelfActivity.class);
        assertFalse(self.isFinishing());
    }

    @Test
    public void idleScreensReturnToLanguageAfterFiveMinutes() {
        HomeActivity home = studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001");
        // Four idle minutes, then a touch, then four more minutes must not end the screen, because
        // the touch restarts the five-minute count; one more minute after that ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        long now = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        next(home, LangActivity.class);
    }

    @Test
    public void offlineShowsWifiDialogUntilConnectionReturns() throws Exception {
        HomeActivity home = studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001");
        goOffline();
        assertEquals(0, GlobalVar.Companion.getMStatuswifi());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flDialogWifi) instanceof DialogFragmentWifi);
        // Going offline a second time must still leave one back-stack entry, so the wifi dialog is
        // not added twice.
        goOffline();
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        // Choosing a room size while offline must not leave the screen.
        home.onCapacityTypeClicked(100, "S");
        assertFalse(home.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connectivity broadcast with no active network makes ConnectivityReceiver report false,
        // which is expected to switch the header icon to the disconnected one.
        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView wifi = home.findViewById(R.id.internetStatus);
        assertEquals(R.drawable.ic_dis_wifi, shadowOf(wifi.getDrawable()).getCreatedFromResId());

        // The next two-second ping reaches the stub, which is expected to close the dialog and set
        // the status back to 1.
        advance(2);
        waitFor("the dialog to close", () -> home.getSupportFragmentManager().findFragmentById(R.id.flDialogWifi) == null);
        assertEquals(1, GlobalVar.Companion.getMStatuswifi());
    }

    @Test
    public void backGoesWhereEachScreenSaysUnlessOffline() throws Exception {
        HomeActivity home = studentLogin(staffLogin(), R.id.btnEng, "6401001", "pw1001");
        row(list(home, R.id.recyclerCapacityTypes), 0, R.id.btnSize).performClick();
        SizeRoomActivity rooms = next(home, SizeRoomActivity.class);
        click(rooms, R.id.btnBack);
        HomeActivity again = next(rooms, HomeActivity.class);
        goOffline();
        // Back is refused while offline; once the ping restores the connection, the same press
        // leads from this home screen to the student login.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        advance(2);
        waitFor("the connection", () -> GlobalVar.Companion.getMStatuswifi() == 1);
        again.onBackPressed();
        next(again, LoginActivity.class);
    }
}
