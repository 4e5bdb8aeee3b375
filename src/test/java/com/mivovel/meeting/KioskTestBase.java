package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivovel.meeting.service.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import booking.BookingServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Starts the booking replacement and drives the app's screens the way the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTestBase {
    protected final TestScheduler clock = new TestScheduler();
    private BookingServer server;

    @Before
    public void startHost() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        GlobalVar.Companion.setInstance(null);
        server = new BookingServer(Paths.get("stubs/booking")).start();
    }

    @After
    public void stopHost() {
        server.stop();
        RxJavaPlugins.reset();
    }

    /** Runs the main looper until the condition holds, as network answers arrive on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void advance(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static LoginSelfActivity launch() {
        LoginSelfActivity activity = Robolectric.buildActivity(LoginSelfActivity.class).setup().get();
        waitFor("the connectivity check", () -> GlobalVar.Companion.getMStatuswifi() == 1);
        return activity;
    }

    /** Opens the screen the given one started, after checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        if (activity instanceof LoginSelfActivity) {
            waitFor("the connectivity check", () -> GlobalVar.Companion.getMStatuswifi() == 1);
        }
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
