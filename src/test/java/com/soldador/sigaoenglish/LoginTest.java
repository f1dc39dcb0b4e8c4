package com.soldador.sigaoenglish;

import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.activity.LoginActivity;
import com.soldador.sigaoenglish.application.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /** J1: the init chain ran; the launcher opens login without a stored login, home with one. */
    @Test
    public void startRoutesByStoredLogin() throws Exception {
        assertEquals("1.0.8", Constants.deviceInfoBean.getAppVersion());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().endsWith("CrashHandler"));
        next(launch(SplashingActivity.class, null), LoginActivity.class);

        HomeActivity home = loginToHome("13800000001");
        home.finish();
        allowNextJump();
        next(launch(SplashingActivity.class, null), HomeActivity.class);
        assertEquals("Lily", text(home, R.id.tv_student_name));
    }
}
