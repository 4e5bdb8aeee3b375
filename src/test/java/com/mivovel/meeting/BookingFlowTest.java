package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class BookingFlowTest extends KioskTestBase {

    @Test
    public void languageListThenStudentLogin() {
        LoginSelfActivity self = launch();
        type(self, R.id.edtUsername, "kiosk1");
        type(self, R.id.edtPassword, "kiosk-pass");
        click(self, R.id.btnLoginSelf);
        waitFor("the staff login", self::isFinishing);
        LangActivity lang = next(self, LangActivity.class);
        RecyclerView languages = lang.findViewById(R.id.recyclerLanguage);
        waitFor("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 2);
        click(lang, R.id.btnEng);
        LoginActivity login = next(lang, LoginActivity.class);
        waitFor("the building name", () -> text(login, R.id.textConference).equals("Library Building"));
        System.out.println("THREAD-CHECK " + System.getProperty("java.vm.name"));
    }
}
