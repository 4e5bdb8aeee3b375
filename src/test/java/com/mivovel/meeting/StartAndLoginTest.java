package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartAndLoginTest extends KioskTestBase {

    @Test
    public void startShowsLoginSelfWithVersion() {
        LoginSelfActivity activity = launch();
        assertEquals("V 1.0.25", text(activity, R.id.textServer));
    }

    @Test
    public void staffLoginOpensLanguageScreen() {
        LoginSelfActivity activity = launch();
        type(activity, R.id.edtUsername, "kiosk1");
        type(activity, R.id.edtPassword, "kiosk-pass");
        click(activity, R.id.btnLoginSelf);
        waitFor("the staff login", activity::isFinishing);
        LangActivity lang = next(activity, LangActivity.class);
        assertEquals("Library Building", text(lang, R.id.textView2));
    }
}
