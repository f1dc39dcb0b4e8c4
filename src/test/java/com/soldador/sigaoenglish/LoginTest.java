/*
 * Drives login and token handling through launched activities and the local server inherited from
 * the base test. Covers routing at launch, password and SMS login with the outcomes of different
 * test accounts, refresh of a due token by alarm, being sent back to login after a login
 * elsewhere, and the passport API calls. Tests type and click, then wait for the next activity,
 * dialog or toast before checking the token kept in PassportAPI, Constants and shared preferences.
 * `allowNextJump` is called before each action expected to open a new activity.
 */
package com.soldador.sigaoenglish;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.soldador.passport.Passport;
import com.soldador.passport.PassportAPI;
import com.soldador.passport.bean.BaseResponseBean;
import com.soldador.passport.server.PassportRunningService;
import com.soldador.passport.util.SharedPreferencesUtil;
import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.activity.LoginActivity;
import com.soldador.sigaoenglish.activity.fragment.ClassFragment;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.views.dialog.SwitchStudentDialog;
import com.soldador.sigaoenglish.views.dialog.UnopenedServicesDialog;
import com.solvadex.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /** J1: the init chain ran; the launcher opens login without a stored login, home with one. */
    @Test
    public void startRoutesByStoredLogin() throws Exception {
        // The app version and the crash handler installed as default handler show start-up setup
        // already ran.
        assertEquals("1.0.8", Constants.deviceInfoBean.getAppVersion());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().endsWith("CrashHandler"));
        next(launch(SplashingActivity.class, null), LoginActivity.class);

        // The first login stores the session. Its home is finished so the second launch from the
        // splash screen must route straight to HomeActivity.
        loginToHome("13800000001").finish();
        allowNextJump();
        HomeActivity home = next(launch(SplashingActivity.class, null), HomeActivity.class);
        assertEquals("Lily", text(home, R.id.tv_student_name));
    }

    /** J2: the button waits for 11 digits and a password; login stores the tokens and opens home. */
    @Test
    public void passwordLoginOpensHome() throws Exception {
        LoginActivity login = next(launch(SplashingActivity.class, null), LoginActivity.class);
        type(login, R.id.ed_phone, "13800000001");
        // Phone alone leaves the button disabled; the password enables it.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.ed_pwd, PASSWORD);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        click(login.findViewById(R.id.btn_login));
        next(login, HomeActivity.class);

        // The token in PassportAPI must be mirrored in the "userInfo" preferences, together with
        // businessUserId u1001 and the student id s1 in Constants.
        String token = PassportAPI.Companion.getInstance().getToken_S();
        assertFalse(token.isEmpty());
        assertEquals(token, SharedPreferenceUtil.getStringValueFromSP("userInfo", "token", ""));
        assertEquals("u1001", SharedPreferenceUtil.getStringValueFromSP("userInfo", "businessUserId", ""));
        assertEquals("s1", Constants.userId);
    }

    /** J2 branches: wrong password, no service, no student, several students to pick from. */
    @Test
    public void passwordLoginOutcomes() throws Exception {
        LoginActivity login = next(launch(SplashingActivity.class, null), LoginActivity.class);
        // Account 01 with a wrong password gets a toast, and no activity is started.
        passwordLogin(login, "13800000001", "wrong");
        assertEquals("密码错误", lastToast());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        passwordLogin(login, "13800000003", PASSWORD);
        // Account 03 has no service opened, so a dialog appears instead of home.
        waitFor(() -> lastDialog() instanceof UnopenedServicesDialog && lastDialog().isShowing());

        // Clearing toasts keeps `lastToast` from returning an earlier one.
        ShadowToast.reset();
        passwordLogin(login, "13800000004", PASSWORD);
        assertEquals("userInfo is null", lastToast());

        // Account 02 has two students. Picking row 1 opens home for Amy.
        passwordLogin(login, "13800000002", PASSWORD);
        waitFor(() -> lastDialog() instanceof SwitchStudentDialog);
        RecyclerView students = lastDialog().findViewById(R.id.rv_student);
        assertEquals(2, students.getAdapter().getItemCount());
        click(row(students, 1));
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("Amy", text(home, R.id.tv_student_name));
    }

    /** J3: a bad number asks nothing; a code is sent, counted down and accepted once. */
    @Test
    public void smsLogin() throws Exception {
        LoginActivity login = next(launch(SplashingActivity.class, null), LoginActivity.class);
        // Switches the page to code login.
        click(login.findViewById(R.id.tv_change_code));
        type(login, R.id.et_login_phone, "12345");
        click(login.findViewById(R.id.tv_login_getCode));
        assertEquals("请录入正确的手机号码", lastToast());
        // A five-digit number is refused before any request, so the server recorded no code for
        // it.
        assertNull(server.lastSmsCode("12345"));

        type(login, R.id.et_login_phone, "13800000001");
        click(login.findViewById(R.id.tv_login_getCode));
        waitFor(() -> text(login, R.id.tv_login_getCode).startsWith("再次发送("));
        // The countdown starts at 60 s. Idling the main looper 61 s runs it out, and the label
        // loses its count.
        assertEquals("再次发送(60s)", text(login, R.id.tv_login_getCode));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("再次发送", text(login, R.id.tv_login_getCode));

        // The code typed is the one the server recorded for this number.
        type(login, R.id.et_login_code, server.lastSmsCode("13800000001"));
        assertTrue(login.findViewById(R.id.tv_login_code).isEnabled());
        allowNextJump();
        click(login.findViewById(R.id.tv_login_code));
        assertEquals("Lily", text(next(login, HomeActivity.class), R.id.tv_student_name));
    }

    /** J4: the alarm restarts the refresh service, which renews a due token into Constants and SP. */
    @Test
    public void dueTokenIsRefreshedByAlarm() throws Exception {
        loginToHome("13800000001");
        String before = Constants.Token;
        // As Android would, run the service that startAutoRefreshToken started: it sets the alarm.
        ServiceController<PassportRunningService> service = Robolectric.buildService(PassportRunningService.class,
                startedService()).create().startCommand(0, 1);
        // REFRESH_TIME three hours back (10,800,000 ms) makes the token due.
        SharedPreferencesUtil.INSTANCE.putLong(PassportAPI.REFRESH_TIME, System.currentTimeMillis() - 3 * 3600_000L);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm's PendingIntent must start the service again. The queued start is
        // checked, then delivered as start id 2.
        Shadows.shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PassportRunningService.class.getName(), startedService().getComponent().getClassName());
        service.startCommand(0, 2);

        // Once the token changes, PassportAPI, Constants and shared preferences must all hold the
        // new one.
        waitFor(() -> !Constants.Token.equals(before));
        assertEquals(PassportAPI.Companion.getInstance().getToken_S(), Constants.Token);
        assertEquals(Constants.Token, SharedPreferenceUtil.getStringValueFromSP("userInfo", "token", ""));
    }

    private static Intent startedService() {
        // Each call takes the next start off the shadow's queue, so the two calls above see two
        // different starts.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** J4: a login elsewhere makes the server answer 1003; the app says so and returns to login. */
    @Test
    public void loginElsewhereKicksOut() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        // Logs in the same account directly at the server, as another device would, so the app's
        // token stops being accepted.
        new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://" + server.address() + "/surrogates/passport/user/login")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"username\":\"13800000001\",\"password\":\"" + PASSWORD + "\",\"loginType\":\"1\"}"))
                .build()).execute().close();
        allowNextJump();
        ((ClassFragment) home.getSupportFragmentManager().getFragments().get(0)).refreshListData();
        next(home, LoginActivity.class);
        assertEquals("您的账号已经在其它设备登录，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constants.Token);
    }

    /** L10: token check passes inside the interval and refreshes a due token; logout revokes it. */
    @Test
    public void passportCalls() throws Exception {
        loginToHome("13800000001");
        PassportAPI api = PassportAPI.Companion.getInstance();
        String token = api.getToken_S();
        boolean[] passed = new boolean[2];
        // The token was just issued, so the check passes before returning, without waiting, and
        // keeps the token.
        api.checkTokenValidity(check(passed, 0));
        assertTrue(passed[0]);
        assertEquals(token, api.getToken_S());

        // REFRESH_TIME 0 makes the token due, so the check refreshes it first and passes later
        // with a new token.
        SharedPreferencesUtil.INSTANCE.putLong(PassportAPI.REFRESH_TIME, 0L);
        api.checkTokenValidity(check(passed, 1));
        waitFor(() -> passed[1]);
        assertNotEquals(token, api.getToken_S());

        String[] status = new String[1];
        api.logOutApp(new Passport.Callback<String>() {
            @Override
            public void onSuccess(BaseResponseBean<String> response) {
                // String concatenation turns the Integer status into text, so a null status would
                // read "null".
                status[0] = "" + response.getStatus();
            }

            @Override
            public void onError(String message, Integer code) {
                status[0] = message;
            }
        });
        waitFor(() -> status[0] != null);
        assertEquals("1", status[0]);
        assertEquals("", api.getToken_S());
    }

    /**
     * Marks `onPass` at the given index. `onFail` does nothing, so a failure only shows as the
     * flag staying false.
     */
    private static Passport.CheckTokenValidity check(boolean[] passed, int index) {
        return new Passport.CheckTokenValidity() {
            @Override
            public void onPass() {
                passed[index] = true;
            }

            @Override
            public void onFail() {
            }
        };
    }

    /**
     * Fills both fields, allows the next jump and clicks login. It then waits for the loading
     * dialog to go, so the request has finished before the caller asserts.
     */
    private static void passwordLogin(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_pwd, password);
        allowNextJump();
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> !dialogShowing(login));
    }

    private static boolean dialogShowing(LoginActivity login) throws Exception {
        // `mLoadingDialog` is private to BaseActivity, so it is read by reflection. Null means no
        // dialog was ever made.
        java.lang.reflect.Field f = com.soldador.sigaoenglish.base.BaseActivity.class.getDeclaredField("mLoadingDialog");
        f.setAccessible(true);
        Dialog d = (Dialog) f.get(login);
        return d != null && d.isShowing();
    }
}
