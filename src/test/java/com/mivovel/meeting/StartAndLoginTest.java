/*
 * Robolectric tests that launch LoginSelfActivity and follow it through the version label, the
 * server-choice dialog, staff login with and without logos, request callbacks, input errors,
 * offline login and the jump straight to LangActivity when a staff login is already stored. Most
 * tests start from launch() and use the shared helpers of KioskTestBase. They wait on asynchronous
 * replies with waitFor before asserting. Server choice changes the static endpoints in
 * URLRequest.Companion and login fills GlobalVar.Companion, so several assertions read that shared
 * state rather than the screen.
 */
package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.mivovel.hospital.listener.CallBack;
import com.mivovel.meeting.api.Retrofit;
import com.mivovel.meeting.dialog.DialogFragmentWifiLogin;
import com.mivovel.meeting.dialog.DialogServerFragment;
import com.mivovel.meeting.helper.ImageFile;
import com.mivovel.meeting.model.receive.M_Language;
import com.mivovel.meeting.model.request.M_RequestLanguage;
import com.mivovel.meeting.service.GlobalVar;
import com.mivovel.meeting.service.Service;
import com.mivovel.meeting.service.URLRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;

/** Jobs 1-4: start, server choice, staff login, auto-login. */
public class StartAndLoginTest extends KioskTestBase {

    @Test
    public void startShowsLoginSelfWithVersion() {
        LoginSelfActivity activity = launch();
        // The default server shows "V" before the version number; after choosing UAT the same
        // label reads "UAT 1.0.25", as the next test checks.
        assertEquals("V 1.0.25", text(activity, R.id.textServer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgConnect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgDisConnect).getVisibility());
    }

    @Test
    public void serverChoiceSwitchesHostAndVersion() {
        LoginSelfActivity activity = launch();
        // This pins the live host as the starting state, so the switch made through the dialog
        // below can be seen.
        assertEquals("https://service-live.example/BookingRoom/Staffs/", URLRequest.Companion.getEndpointAuthenStaffs());
        click(activity, R.id.queqServer);
        // The dialog is looked up with its simple class name as the fragment tag, so changing that
        // tag makes this lookup return null.
        DialogServerFragment dialog = (DialogServerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DialogServerFragment.class.getSimpleName());
        RadioButton uat = dialog.getView().findViewById(R.id.radioUat);
        uat.setChecked(true);
        // Submitting applies the choice: both the Staffs and the SelfService endpoints move to the
        // test host, and staff login still succeeds afterwards.
        dialog.getView().findViewById(R.id.submitServer).performClick();
        assertEquals("UAT 1.0.25", text(activity, R.id.textServer));
        assertEquals("https://service-test.example/BookingRoom/Staffs/", URLRequest.Companion.getEndpointAuthenStaffs());
        assertEquals("https://service-test.example/BookingRoom/SelfService/", URLRequest.Companion.getEndpointGetRoom());
        assertNotNull(staffLogin(activity));
    }

    @Test
    public void staffLoginStoresProfileAndLogos() {
        LangActivity lang = staffLogin();
        assertEquals("Library Building", text(lang, R.id.textView2));
        // Login leaves the staff record in GlobalVar. The expected ids 7 and 1 depend on the
        // account that staffLogin() uses.
        assertEquals(7, GlobalVar.Companion.getDataLogin().getData().getStaff().getStaff_id());
        assertEquals(1, GlobalVar.Companion.getProfileStaff().getPlace_id());
        // A non-empty file at the printer logo path shows that a logo was fetched and saved during
        // login.
        assertTrue(new File(new ImageFile().LogoPrinter()).length() > 0);
        assertEquals(1, ((ViewGroup) lang.findViewById(R.id.headerLayout)).getChildCount());
    }

    @Test
    public void staffLoginWithoutLogosOpensLanguageScreen() {
        LoginSelfActivity self = launch();
        type(self, R.id.edtUsername, "kiosk2");
        type(self, R.id.edtPassword, "kiosk-pass");
        click(self, R.id.btnLoginSelf);
        // The login reply arrives asynchronously, so the test waits for the activity to finish
        // before it looks up the next one.
        waitFor("the staff login", self::isFinishing);
        LangActivity lang = next(self, LangActivity.class);
        assertEquals("Branch Building", text(lang, R.id.textView2));
        list(lang, R.id.recyclerLanguage);
    }

    @Test
    public void requestsCloseTheLoadingDialogAndReportErrorStatus() {
        LoginSelfActivity self = launch();
        // Both callbacks append to one list, so order carries meaning: index 0 holds the first
        // call's return code and index 1 holds the second call's outcome.
        List<Object> answers = new ArrayList<>();
        CallBack<M_Language> record = new CallBack<M_Language>() {
            @Override
            public void onSuccess(Call<M_Language> call, M_Language response) {
                answers.add(response.getReturn_code());
            }

            @Override
            public void onError(Call<M_Language> call, Throwable t) {
                answers.add(t);
            }
        };
        Retrofit<Service> language = new Retrofit<>(self, URLRequest.Companion.getEndpointLanguage(), Service.class);
        // The progress dialog is opened before the call, and the assertion below checks that
        // callService closes it once the reply arrives.
        language.showProgressDialog();
        language.callService(language.service().reqLanguage(new M_RequestLanguage(1)), record);
        waitFor("the languages", () -> answers.contains("0000"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // No handler exists for this path, so the 404 reply reaches onError as an HttpException
        // rather than reaching onSuccess.
        Retrofit<Service> missing = new Retrofit<>(self, "https://service-live.example/BookingRoom/Missing/", Service.class);
        missing.callService(missing.service().reqLanguage(new M_RequestLanguage(1)), record);
        waitFor("the error", () -> answers.size() == 2);
        assertEquals(404, ((HttpException) answers.get(1)).code());
    }

    @Test
    public void staffLoginMistakes() {
        LoginSelfActivity activity = launch();
        // Clicking with empty fields sets the required-field error on the username field.
        click(activity, R.id.btnLoginSelf);
        assertEquals("จำเป็น", ((EditText) activity.findViewById(R.id.edtUsername)).getError().toString());
        type(activity, R.id.edtUsername, "kiosk1");
        type(activity, R.id.edtPassword, "wrong");
        click(activity, R.id.btnLoginSelf);
        // A wrong password shows the refusal message as a toast, and the activity must stay open.
        waitFor("the refusal", () -> "Wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineLoginShowsWifiDialogUntilConnectionReturns() throws Exception {
        LoginSelfActivity activity = launch();
        // The device goes offline before the click, so the login shows DialogFragmentWifiLogin in
        // flDialogWifi.
        goOffline();
        type(activity, R.id.edtUsername, "kiosk1");
        type(activity, R.id.edtPassword, "kiosk-pass");
        click(activity, R.id.btnLoginSelf);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentById(R.id.flDialogWifi);
        assertTrue(dialog instanceof DialogFragmentWifiLogin);
        // Time is moved forward, and the dialog is expected to leave on its own without the
        // activity finishing.
        advance(2);
        waitFor("the dialog to close", () -> activity.getSupportFragmentManager().findFragmentById(R.id.flDialogWifi) == null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedStaffLoginSkipsToLanguageScreen() {
        // The first login stores the staff, so a second launch finishes at once and opens
        // LangActivity.
        staffLogin();
        LoginSelfActivity again = launch();
        assertTrue(again.isFinishing());
        next(again, LangActivity.class);
    }
}
