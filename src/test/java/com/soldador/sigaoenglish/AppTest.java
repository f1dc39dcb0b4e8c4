package com.soldador.sigaoenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nordetec.base.GSTeacherConfigManager;
import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.activity.LoginActivity;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import com.solvadex.InitBaseLib;
import com.solvadex.utils.ActivityCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the real app (GSApplication from the manifest) against a fresh stand-in server, pointed
 * at it by the config manager's mock server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "pass1234";
    protected StandInServer server;
    /** Every activity a test started, so that finishing ones are stopped and destroyed as Android would. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        GSTeacherConfigManager config = (GSTeacherConfigManager) InitBaseLib.getInstance().getConfigManager();
        config.updateMockServerIp(server.address());
        config.setUseMock(true);
        // The host's system media provider, which turns a camera's file:// output into a content URI.
        Robolectric.setupContentProvider(stubserver.StandInMediaProvider.class, "media");
        allowNextJump();
        // Process-wide singletons keep their state from one test's app to the next.
        Field update = com.solvadex.utils.update.UpdateUtil.class.getDeclaredField("mUpdateUtil");
        update.setAccessible(true);
        update.set(null, null);
        Field taskSwitch = com.solvadex.base.BaseTaskSwitch.class.getDeclaredField("mInstance");
        taskSwitch.setAccessible(true);
        Field started = com.solvadex.base.BaseTaskSwitch.class.getDeclaredField("mStartedCount");
        started.setAccessible(true);
        started.setInt(taskSwitch.get(null), 0);
        Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        ActivityCollector.getInstance().finishAllActivity();
        settle();
        controllers.clear();
    }

    /** Stops and destroys the activities that finished, once the next one has started. */
    private static void settle() {
        for (org.robolectric.android.controller.ActivityController<?> c : new java.util.ArrayList<>(controllers)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                controllers.remove(c);
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // already past that step
                }
            }
        }
    }

    /** SchemeDispatcher drops a jump within 1 s of the last one (real time); tests move faster. */
    protected static void allowNextJump() throws Exception {
        Field last = SchemeDispatcher.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return track(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    protected static <T extends Activity> org.robolectric.android.controller.ActivityController<T> track(
            org.robolectric.android.controller.ActivityController<T> controller) {
        settle();
        controllers.add(controller);
        return controller;
    }

    /** The activity that the given one started next, launched; fails if it started another. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return nextController(from, cls).get();
    }

    protected static <T extends Activity> org.robolectric.android.controller.ActivityController<T> nextController(
            Activity from, Class<T> cls) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return track(Robolectric.buildActivity(cls, intent[0]).setup());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text, also from a toast with its own view (blankj's ToastUtils). */
    protected static String lastToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            text = findText(toast.getView());
        }
        return text;
    }

    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    protected static android.app.Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog of that type that is still showing, or null. */
    protected static <T extends android.app.Dialog> T shown(Class<T> type) {
        T found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    /**
     * Lays a list out anew so that its rows exist as child views: an answer that arrives later may
     * have laid it out on the smaller screen since.
     */
    protected static android.support.v7.widget.RecyclerView list(android.support.v7.widget.RecyclerView list) {
        list.requestLayout();
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        return list;
    }

    /** A list's row, read from the list laid out at this moment. */
    protected static View row(android.support.v7.widget.RecyclerView list, int index) {
        return list(list).getChildAt(index);
    }

    protected static int drawableRes(View image) {
        return Shadows.shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Today's lesson cards of the home screen, once there are that many. */
    protected static android.support.v7.widget.RecyclerView todayCards(HomeActivity home, int count) throws Exception {
        android.support.v7.widget.RecyclerView cards = home.findViewById(R.id.rlv_today_lesson);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == count);
        return list(cards);
    }

    /** Opens a card's "more" menu, picks an entry and closes the menu if it stays open. */
    protected static void menu(android.support.v7.widget.RecyclerView cards, int card, int entry) throws Exception {
        allowNextJump();
        click(row(cards, card).findViewById(R.id.img_more));
        android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(entry));
        if (popup.isShowing()) {
            click(popup.getContentView().findViewById(R.id.img_close));
        }
    }

    /** Logs in on the login screen from the app's start and returns the home screen. */
    protected HomeActivity loginToHome(String phone) throws Exception {
        return loginToHomeController(phone).get();
    }

    protected org.robolectric.android.controller.ActivityController<HomeActivity> loginToHomeController(String phone) throws Exception {
        LoginActivity login = next(launch(SplashingActivity.class, null), LoginActivity.class);
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_pwd, PASSWORD);
        allowNextJump();
        click(login.findViewById(R.id.btn_login));
        return nextController(login, HomeActivity.class);
    }
}
