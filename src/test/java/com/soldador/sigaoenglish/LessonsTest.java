/*
 * Robolectric tests for today's lesson cards and their backgrounds, the to-do bar, the lesson
 * menu, the courseware web viewer and classroom entry, built on AppTest helpers and the shared
 * test server. The background test points the app's config manager at a throwaway HttpServer to
 * produce empty and error replies, then back at the main server, which it stops to simulate no
 * network. The viewer and classroom tests call WebViewClient callbacks, the JS bridge and VCHelper
 * directly instead of reaching them over a network. Private helpers log in with a chosen student,
 * find TodayLessonsFragment inside the class tab, read its background drawable and wait for
 * started activities.
 */
package com.soldador.sigaoenglish;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.eduhdsdk.room.RoomClient;
import com.nordetec.base.GSTeacherConfigManager;
import com.soldador.sigaoenglish.activity.ExoPlayerActivity;
import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.activity.LoginActivity;
import com.soldador.sigaoenglish.activity.fragment.ClassFragment;
import com.soldador.sigaoenglish.activity.fragment.TodayLessonsFragment;
import com.soldador.sigaoenglish.bk.PPTWebViewActivity;
import com.soldador.sigaoenglish.haveclass.VCHelper;
import com.soldador.sigaoenglish.views.dialog.AppointmentClassDialog;
import com.soldador.sigaoenglish.views.dialog.SwitchStudentDialog;
import com.solvadex.InitBaseLib;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LessonsTest extends AppTest {

    /** J9: today's cards from the server; enter room only near the lesson; the to-do bar books. */
    @Test
    public void todayLessons() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        RecyclerView cards = todayCards(home, 3);
        View first = row(cards, 0);
        assertEquals("09:00-09:30", text(first, R.id.tv_appointmentTime));
        assertEquals("新概念英语1", text(first, R.id.tv_class_name));
        assertEquals("第1次课 Excuse me!", text(first, R.id.tv_lessonNum));
        assertEquals("Ms. Smith", text(first, R.id.tv_foreignTeacherName));
        assertEquals("已结束", text(first, R.id.tv_classStatusName));
        // Only the second card is close enough to its start time to enter; the first has ended and
        // the third is later.
        assertFalse(first.findViewById(R.id.tv_enter_room).isEnabled());
        assertTrue(row(cards, 1).findViewById(R.id.tv_enter_room).isEnabled());
        assertFalse(row(cards, 2).findViewById(R.id.tv_enter_room).isEnabled());

        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_todo).getVisibility());
        assertEquals("您还有2次课未预约外教哦~", text(home, R.id.tv_todo_message));
        assertEquals("预约外教>", text(home, R.id.tv_todo_action));
        click(home.findViewById(R.id.tv_todo_action));
        assertTrue(shown(AppointmentClassDialog.class) != null);
    }

    /** J9: an empty day, no network and a server error or empty reply each show their background; no to-do hides. */
    @Test
    public void todayBackgrounds() throws Exception {
        // Student 0 of the second account has no lessons today, which gives the empty-day
        // background.
        HomeActivity home = loginWithStudent(0);
        TodayLessonsFragment today = today(home);
        waitFor(() -> bg(today) == R.mipmap.bg_home_no_lesson);
        assertEquals(View.GONE, home.findViewById(R.id.ll_todo).getVisibility());

        // A one-element array lets the handler lambda see changes made later: true answers 200 and
        // false answers 500.
        boolean[] empty = {true};
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // A length of -1 sends no body, so a 200 reply is empty.
            exchange.sendResponseHeaders(empty[0] ? 200 : 500, -1);
            exchange.close();
        });
        broken.start();
        // The cast gives access to updateMockServerIp, which redirects the app's requests.
        GSTeacherConfigManager config = (GSTeacherConfigManager) InitBaseLib.getInstance().getConfigManager();
        try {
            config.updateMockServerIp("127.0.0.1:" + broken.getAddress().getPort());
            today.refreshListData();
            // An empty 200 reply is shown with the same error background as a 500.
            waitFor(() -> bg(today) == R.mipmap.bg_home_net_err);

            // Switched back to the main server before stopping it, so the next request fails to
            // connect and the no-network background appears instead of the error one.
            config.updateMockServerIp(server.address());
            server.stop();
            today.refreshListData();
            waitFor(() -> bg(today) == R.mipmap.bg_home_no_net);

            // From here the throwaway server answers 500.
            empty[0] = false;
            config.updateMockServerIp("127.0.0.1:" + broken.getAddress().getPort());
            today.refreshListData();
            waitFor(() -> bg(today) == R.mipmap.bg_home_net_err);
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            broken.stop(0);
        }
    }

    /** J9: a preview to-do opens the courseware of the lesson it names; J12: a lesson with no room yet is told so. */
    @Test
    public void todoPreview() throws Exception {
        // Student 1 has a preview to-do and one lesson with no room yet.
        HomeActivity home = loginWithStudent(1);
        waitFor(() -> "预习课件>".equals(text(home, R.id.tv_todo_action)));
        click(home.findViewById(R.id.tv_todo_action));
        Intent viewer = startedFrom(home);
        assertEquals(PPTWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The URL comes from the lesson the to-do names.
        assertEquals("http://courseware.example/c4/1.html", viewer.getStringExtra("url"));

        click(row(todayCards(home, 1), 0).findViewById(R.id.tv_enter_room));
        waitFor(() -> "直播间不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be gone once the missing room is reported.
        assertNull(shown(com.nordetec.util.LoadingDialog.class));
    }

    /** J10: the menu plays the recording, previews the courseware and opens the adjust dialog. */
    @Test
    public void lessonMenu() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        RecyclerView cards = todayCards(home, 3);
        // Card 0 has both a recording and courseware.
        menu(cards, 0, R.id.ll_play_video);
        Intent player = startedFrom(home);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://media.example/record/fb11.mp4", player.getStringExtra("videoUrl"));

        menu(cards, 0, R.id.ll_prepare_lessons);
        assertEquals("http://courseware.example/c1/1.html", startedFrom(home).getStringExtra("url"));

        // Card 2 can still be moved, so its menu opens the dialog in adjust mode.
        menu(cards, 2, R.id.ll_appointment);
        waitFor(() -> shown(AppointmentClassDialog.class) != null);
        assertEquals("调整预约", text(shown(AppointmentClassDialog.class).findViewById(R.id.tv_title)));
    }

    /** J10: a recording not made yet or gone, no courseware, a lesson too near to move: each is told. */
    @Test
    public void lessonMenuRefusals() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        RecyclerView cards = todayCards(home, 3);
        // Card 1 has no recording yet and card 2's recording is gone; each gives its own toast.
        menu(cards, 1, R.id.ll_play_video);
        waitFor(() -> "视频还未生成哦!".equals(ShadowToast.getTextOfLatestToast()));
        menu(cards, 2, R.id.ll_play_video);
        waitFor(() -> "视频不见了！".equals(ShadowToast.getTextOfLatestToast()));
        menu(cards, 2, R.id.ll_prepare_lessons);
        waitFor(() -> "暂无课件哦！".equals(ShadowToast.getTextOfLatestToast()));
        // Card 1 is too close to its start time to move.
        menu(cards, 1, R.id.ll_appointment);
        waitFor(() -> "不可调整了哦".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J11: the viewer loads the courseware, calls statInit when done, takes JS calls and a new URL; back stays in the app; errors close it. */
    @Test
    public void coursewareViewer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPTWebViewActivity.class);
        intent.putExtra("url", "http://courseware.example/c1/1.html");
        intent.putExtra("lessonId", "fb11");
        ActivityController<PPTWebViewActivity> controller = track(Robolectric.buildActivity(PPTWebViewActivity.class, intent).setup());
        PPTWebViewActivity viewer = controller.get();
        WebView web = viewer.findViewById(R.id.wv);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals("http://courseware.example/c1/1.html", shadow.getLastLoadedUrl());

        // The shadow WebView loads nothing, so page completion is triggered by hand; the viewer
        // then loads a javascript: URL calling statInit with JSON that holds the lessonId as
        // jc_id.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:statInit('{"));
        assertTrue(shadow.getLastLoadedUrl().contains("\"jc_id\":\"fb11\""));

        // The bridge registered as JsObject is reached by reflection, and setAccessible allows the
        // call even if its class is not public.
        Object bridge = shadow.getJavascriptInterface("JsObject");
        Method slide = bridge.getClass().getMethod("MonitorSlide", String.class);
        slide.setAccessible(true);
        slide.invoke(bridge, "{\"slideNum\":4}");
        // slideNum is private, so reflection checks that the JS call stored the slide number.
        java.lang.reflect.Field slideNum = PPTWebViewActivity.class.getDeclaredField("slideNum");
        slideNum.setAccessible(true);
        assertEquals(4, slideNum.getInt(viewer));

        // newIntent reaches the running activity, whose same WebView must load the new URL.
        controller.newIntent(new Intent().putExtra("url", "http://courseware.example/c1/2.html"));
        assertEquals("http://courseware.example/c1/2.html", shadow.getLastLoadedUrl());
        // Back is sent as both DOWN and UP; the task not being moved to back shows the viewer
        // handled back itself.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(Shadows.shadowOf(viewer).isTaskMovedToBack());

        // The error description is shown as the dialog message.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadow.getLastLoadedUrl());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("net::ERR_NAME_NOT_RESOLVED", Shadows.shadowOf(error).getMessage().toString());
        click(error.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(viewer.isFinishing());
    }

    /** J12: the entrance data reaches the classroom join as a student; a password room asks for it. */
    @Test
    public void enterClassroom() throws Exception {
        // Granting audio and camera up front keeps a permission request from coming before the
        // join.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        HomeActivity home = loginToHome("13800000001");
        // Card 1 is the lesson that can be entered, and its room needs a password.
        click(row(todayCards(home, 3), 1).findViewById(R.id.tv_enter_room));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.checkmeeting_error_4008), Shadows.shadowOf(prompt).getTitle().toString());
        ((EditText) prompt.findViewById(R.id.et_psd)).setText("r2002");
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));

        // The room client records the parameters of the last join call so they can be checked
        // here.
        Map<String, Object> join = RoomClient.getInstance().getLastJoin();
        // userrole must be the Integer 2, since assertEquals compares boxed values; port and
        // serial are strings.
        assertEquals(2, join.get("userrole"));
        assertEquals("room.example", join.get("host"));
        assertEquals("443", join.get("port"));
        assertEquals("2002", join.get("serial"));
        assertEquals("Lily", join.get("nickname"));
        assertEquals("r2002", join.get("password"));
        // A wait that is true at once still lets pending looper work run; the prompt staying the
        // latest dialog shows no error dialog followed the join.
        waitFor(() -> true);
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** J12: each error code of the classroom SDK shows its message. */
    @Test
    public void classroomErrors() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        // Built directly on the home activity so callBack can be fed codes without a real
        // classroom.
        VCHelper helper = new VCHelper(home);
        // Each pair is an SDK code and its expected message; 101 maps to the 5005 message, and
        // 9999, which is not listed, to the waiting-for-network message.
        int[][] cases = {{3001, R.string.checkmeeting_error_3001}, {3002, R.string.checkmeeting_error_3002},
                {3003, R.string.checkmeeting_error_3003}, {4007, R.string.checkmeeting_error_4007},
                {4103, R.string.checkmeeting_error_4103}, {4109, R.string.checkmeeting_error_4109},
                {101, R.string.checkmeeting_error_5005}, {9999, R.string.WaitingForNetwork}};
        for (int[] c : cases) {
            helper.callBack(c[0]);
            assertEquals(home.getString(c[1]), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // 4110 is checked by the dialog title rather than its message.
        helper.callBack(4110);
        assertEquals(home.getString(R.string.checkmeeting_error_4110),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Logs in with the account that gets the student picker and picks the row at index.
     */
    private HomeActivity loginWithStudent(int index) throws Exception {
        LoginActivity login = next(launch(SplashingActivity.class, null), LoginActivity.class);
        type(login, R.id.ed_phone, "13800000002");
        type(login, R.id.ed_pwd, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> lastDialog() instanceof SwitchStudentDialog);
        click(row(lastDialog().findViewById(R.id.rv_student), index));
        return next(login, HomeActivity.class);
    }

    /**
     * Assumes the class fragment is first in the home manager's list; anything else there gives
     * ClassCastException, and AssertionError is thrown when no today fragment exists.
     */
    private static TodayLessonsFragment today(HomeActivity home) {
        ClassFragment classes = (ClassFragment) home.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : classes.getChildFragmentManager().getFragments()) {
            if (f instanceof TodayLessonsFragment) {
                return (TodayLessonsFragment) f;
            }
        }
        throw new AssertionError("no today fragment");
    }

    /**
     * Needs the fragment's view to exist; returns the drawable resource id of its background
     * image.
     */
    private static int bg(TodayLessonsFragment today) {
        return drawableRes(today.getView().findViewById(R.id.img_bg));
    }

    /**
     * A one-element array carries the intent out of the lambda; getNextStartedActivity removes it,
     * so each call returns a different start.
     */
    private static Intent startedFrom(HomeActivity home) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Throws ClassCastException when the found view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
