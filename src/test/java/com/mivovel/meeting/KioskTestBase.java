/*
 * Shared harness for the kiosk tests. Before each test it routes RxJava's computation scheduler to
 * a TestScheduler and its IO and new-thread schedulers to trampoline, restarts the app on that
 * clock, clears global state and starts the booking stub; after each test it destroys every screen
 * still open and stops the stub. Tests move from screen to screen with next(), which checks which
 * activity the current one started and builds it with open(). Network answers come back on OkHttp
 * threads, so waitFor polls the main looper against a real-time limit, while timers move only
 * through advance() or triggerActions.
 */
package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivovel.meeting.api.HttpClient;
import com.mivovel.meeting.printer.ServicesPrinter;
import com.mivovel.meeting.service.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import booking.BookingServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Starts the booking replacement and drives the app's screens the way the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTestBase {
    /** RxJava's clock for timers and the 2-second connectivity ping; tests move it. */
    protected static TestScheduler clock;
    /**
     * The local stub that answers the app's requests, started fresh for each test from the
     * stubs/booking folder.
     */
    private BookingServer server;

    @Before
    public void startHost() throws Exception {
        clock = new TestScheduler();
        // Computation timers go to the test clock, so they fire only when a test moves it; IO and
        // new-thread work runs at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The host created BookingApp before this clock was set: start its ping again on it.
        BookingApp app = (BookingApp) RuntimeEnvironment.getApplication();
        app.onTerminate();
        app.onCreate();
        // GlobalVar's instance and the printer service's static printer object are cleared, so no
        // state carries over from an earlier test.
        GlobalVar.Companion.setInstance(null);
        Field printer = ServicesPrinter.class.getDeclaredField("bixolonPrinterApi");
        printer.setAccessible(true);
        printer.set(null, null);
        server = new BookingServer(Paths.get("stubs/booking")).start();
    }

    @After
    public void stopHost() {
        // Screens still open end with the test, so their receivers hear no later test.
        for (ActivityController<?> screen : screens) {
            // Screens that are already destroyed are skipped, so no screen goes through its
            // teardown twice.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // The list is static, so it must be cleared or the next test would walk this test's
        // screens.
        screens.clear();
        server.stop();
        // Restores RxJava's default schedulers, so this test clock does not leak into other tests.
        RxJavaPlugins.reset();
    }

    /** Runs the main looper until the condition holds, as network answers arrive on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Allows fifteen seconds of real time, draining the main looper and then checking every 20
        // ms. waitFor never moves the RxJava clock, so a condition that needs a timer will time
        // out here.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Moves RxJava's clock (timers, the 2-second connectivity ping) on. */
    protected static void advance(long seconds) {
        // Fires every computation timer due within the span, then runs the main-looper work those
        // timers posted; advance(0) runs only what is due now.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The connectivity stream turns false, as when the ping fails; the next ping turns it back. */
    @SuppressWarnings("unchecked")
    protected static void goOffline() throws Exception {
        // Sets the app's private connectivity LiveData to false by reflection; its observers run
        // on the idle that follows.
        Field stream = BookingApp.class.getDeclaredField("_contectivityStream");
        stream.setAccessible(true);
        ((MutableLiveData<Boolean>) stream.get(RuntimeEnvironment.getApplication())).setValue(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every screen opened in the test, in order, so that open() and the teardown can end them.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Creates a screen, and ends the finished ones, as Android would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Finished screens that are not yet destroyed go through pause, stop and destroy here, so
        // their receivers and timers are released before the next screen registers its own.
        for (ActivityController<?> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // setup() takes the new screen through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    protected static LoginSelfActivity launch() {
        LoginSelfActivity activity = open(LoginSelfActivity.class, null);
        // The first ping must mark the device online before the launcher screen is used.
        online();
        return activity;
    }

    /** Runs the pending ping and waits for the screens to record the connection. */
    protected static void online() {
        // triggerActions runs only the actions due at the current clock time, without moving the
        // clock; the wait then covers any work the ping posts back to the main looper.
        clock.triggerActions();
        waitFor("the connectivity check", () -> GlobalVar.Companion.getMStatuswifi() == 1);
    }

    protected static LangActivity staffLogin() {
        return staffLogin(launch());
    }

    protected static LangActivity staffLogin(LoginSelfActivity self) {
        type(self, R.id.edtUsername, "kiosk1");
        type(self, R.id.edtPassword, "kiosk-pass");
        click(self, R.id.btnLoginSelf);
        // The screen finishing is taken as the sign that the server's answer was handled.
        waitFor("the staff login", self::isFinishing);
        return next(self, LangActivity.class);
    }

    protected static HomeActivity studentLogin(LangActivity lang, int languageButton, String id, String password) {
        // languageButton, such as R.id.btnEng or R.id.btnTh, sets the language of every later
        // screen.
        click(lang, languageButton);
        LoginActivity login = next(lang, LoginActivity.class);
        type(login, R.id.username, id);
        type(login, R.id.password, password);
        click(login, R.id.submitLogin);
        waitFor("the student login", login::isFinishing);
        return next(login, HomeActivity.class);
    }

    /** Starts the services the screens asked for, as Android would. */
    protected static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only the printer service is built; other started services are taken off the queue
            // and ignored. handleIntent runs the service's work at once on this thread.
            if (intent.getComponent().getClassName().equals(ServicesPrinter.class.getName())) {
                Robolectric.buildIntentService(ServicesPrinter.class, intent).create().handleIntent();
            }
        }
    }

    /** Opens the screen the given one started, after checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // When nothing was started, the check fails with null as the actual name; the intent is
        // passed on so the new screen gets its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        T activity = open(expected, intent);
        // Each new screen gets a ping run and the online status checked before the test goes on.
        online();
        return activity;
    }

    /** How many receivers the app's local broadcasts hold for the action. */
    @SuppressWarnings("unchecked")
    protected static int receivers(String action) throws Exception {
        // LocalBroadcastManager keeps its receivers per action in the private mActions map; an
        // action with no entry counts as zero.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return records == null ? 0 : records.size();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        // The looper is idled after the click, so posted work such as fragment transactions runs
        // before the test asserts.
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static RecyclerView list(Activity activity, int id) {
        RecyclerView view = activity.findViewById(id);
        // A list counts as ready once it has an adapter and at least one laid-out row.
        waitFor("the list", () -> view.getAdapter() != null && view.getChildCount() > 0);
        return view;
    }

    protected static View row(RecyclerView list, int position, int id) {
        // position is an index among the laid-out child rows, so it matches the adapter position
        // only while the list is not scrolled.
        return list.getChildAt(position).findViewById(id);
    }

    protected static SizeRoomActivity rooms(HomeActivity home) {
        row(list(home, R.id.recyclerCapacityTypes), 0, R.id.btnSize).performClick();
        return next(home, SizeRoomActivity.class);
    }

    protected static AddIdStudentActivity reserveFirstRoom(SizeRoomActivity rooms) {
        row(list(rooms, R.id.recyclerCapacityType), 0, R.id.joinMeeting).performClick();
        return next(rooms, AddIdStudentActivity.class);
    }

    protected void enterStudent(AddIdStudentActivity screen, int position, String id) {
        RecyclerView rows = list(screen, R.id.recyclerIdStudent);
        ((EditText) row(rows, position, R.id.addInputIdStudent)).setText(id);
        // One second on the clock lets any timer started by the text change fire; the wait then
        // holds until OkHttp has no call running, and the last idle delivers the answer to the
        // row.
        advance(1);
        waitFor("the ID check", () -> HttpClient.INSTANCE.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected JoinSuccessActivity book(int languageButton, String friend) {
        // Always books the first room of the first size as student 6401001, with the given fellow
        // student in row 1.
        HomeActivity home = studentLogin(staffLogin(), languageButton, "6401001", "pw1001");
        AddIdStudentActivity students = reserveFirstRoom(rooms(home));
        enterStudent(students, 1, friend);
        click(students, R.id.submitAddIdStudent);
        return next(students, JoinSuccessActivity.class);
    }
}
