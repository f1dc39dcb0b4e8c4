/*
 * Drives the app's React Native pages under Robolectric by calling their native modules directly,
 * the way JS would, and then checking what follows: the activities started, the dialogs shown, the
 * events emitted and the root view's launch properties. Each test logs in and then opens the
 * course detail page from the first class card. detailIntent captures that launch, and detailPage
 * starts it and waits for the React context. module and context need that context before they can
 * find a native module. push and started are used in pairs, because started consumes the next
 * started intent, so each push that opens a page must be followed by exactly one started check, in
 * order.
 */
package com.soldador.sigaoenglish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.eduhdsdk.room.RoomClient;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.nordetec.util.LoadingDialog;
import com.soldador.sigaoenglish.activity.ExoPlayerActivity;
import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.bk.PPTWebViewActivity;
import com.soldador.sigaoenglish.rn.GSReactActivity;
import com.soldador.sigaoenglish.rn.GSReactFragment;
import com.soldador.sigaoenglish.rn.NavigatorModule;
import com.soldador.sigaoenglish.rn.RuntimeModule;
import com.soldador.sigaoenglish.rn.TempRnFragmentActivity;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.rn.module.GSReactStatisticModule;
import com.solvadex.base.rn.module.GSReactToastModule;
import com.soldador.sigaoenglish.views.dialog.AppointmentClassDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentSuccDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RnTest extends AppTest {

    /** J16: the course detail page hosts its root with the route's launch bundle; pushes reach their screens. */
    @Test
    public void courseDetailPushes() throws Exception {
        // Every test logs in with the same number, and the student id s1 and class c1 in the
        // expected values below come from that login.
        HomeActivity home = loginToHome("13800000001");
        GSReactActivity page = detailPage(home);
        ReactRootView root = rootOf(page);
        assertEquals("index", root.getJSModuleName());
        assertEquals("CourseDetail", root.getAppProperties().getString("entrance"));
        // Compared as a whole string, so the key order, studentId then classId, is checked too.
        assertEquals("{\"studentId\":\"s1\",\"classId\":\"c1\"}", root.getAppProperties().getString("params"));
        NavigatorModule navigator = module(page, NavigatorModule.class);

        push(navigator, "{\"url\":\"aet://reviewVideo\",\"fbClassId\":\"fb11\"}", null);
        // The video URL is built from fbClassId: fb11 gives .../record/fb11.mp4.
        assertEquals("http://media.example/record/fb11.mp4", started(page, ExoPlayerActivity.class).getStringExtra("videoUrl"));
        push(navigator, "{\"url\":\"aet://readyClass\",\"classId\":\"c1\",\"lessonNum\":2}", null);
        // classId c1 and lessonNum 2 together select .../c1/2.html.
        assertEquals("http://courseware.example/c1/2.html", started(page, PPTWebViewActivity.class).getStringExtra("url"));
        push(navigator, "{\"url\":\"aet://goToClass\",\"fbClassId\":\"fb13\"}", null);
        // goToClass starts no activity here, so success is seen as a join recorded on RoomClient
        // with the serial this class maps to.
        waitFor(() -> RoomClient.getInstance().getLastJoin() != null && "2003".equals(RoomClient.getInstance().getLastJoin().get("serial")));
        push(navigator, "{\"url\":\"aet://adjustAppointment\",\"classId\":\"c1\",\"fbClassId\":\"fb14\",\"lessonNum\":4,\"classTypeId\":\"t1\"}", null);
        waitFor(() -> shown(AppointmentClassDialog.class) != null);
        // The dialog is dismissed so the test ends with no booking dialog left open.
        shown(AppointmentClassDialog.class).dismiss();
    }

    /** J16: booking from the page (appointTeacher) tells JS to refresh when it succeeds. */
    @Test
    public void bookingFromPageRefreshesIt() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        GSReactActivity page = detailPage(home);
        ReactContext context = context(page);
        push(module(page, NavigatorModule.class), "{\"url\":\"aet://appointTeacher\",\"classId\":\"c2\",\"classTypeId\":\"t2\"}", null);
        // Rows are clicked only once the dialog is up, no loading dialog shows and the time list
        // has an adapter; clicking earlier would find no rows.
        waitFor(() -> {
            AppointmentClassDialog d = shown(AppointmentClassDialog.class);
            return d != null && shown(LoadingDialog.class) == null
                    && ((android.support.v7.widget.RecyclerView) d.findViewById(R.id.rlv_time)).getAdapter() != null;
        });
        AppointmentClassDialog booking = shown(AppointmentClassDialog.class);
        // Picks two lessons. Lesson 0 takes time row 1 and lesson 1 takes time row 3, from 1 + 2 *
        // lesson. After each lesson click the test waits for any loading dialog to close before it
        // clicks a time.
        for (int lesson = 0; lesson < 2; lesson++) {
            click(row(booking.findViewById(R.id.rlv_lessons), lesson));
            waitFor(() -> shown(LoadingDialog.class) == null);
            click(row(booking.findViewById(R.id.rlv_time), 1 + 2 * lesson));
        }
        click(booking.findViewById(R.id.btn_appointment));
        waitFor(() -> shown(AppointmentSuccDialog.class) != null);
        click(shown(AppointmentSuccDialog.class).findViewById(R.id.btn_ok));
        // Only the last emitted event is checked, so refreshPage must be the final emit after OK
        // is pressed; event[0] holds the event name.
        Object[] event = context.getEmittedEvents().get(context.getEmittedEvents().size() - 1);
        assertEquals("refreshPage", event[0]);
    }

    /** J16: the helper tab hosts UserHelp with the student's id; the test page hosts RnTest, is ready at once, goes back and unmounts. */
    @Test
    public void fragmentPages() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        click(home.findViewById(R.id.img_helper));
        GSReactFragment helper = null;
        // Keeps the last GSReactFragment in the manager. If there is none, helper stays null and
        // the line that reads its root throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GSReactFragment) {
                helper = (GSReactFragment) f;
            }
        }
        Bundle props = fragmentRoot(helper).getAppProperties();
        assertEquals("UserHelp", props.getString("entrance"));
        // params is a JSON string, so it is parsed and only userId is checked, whatever other keys
        // it carries.
        assertEquals("s1", new JSONObject(props.getString("params")).getString("userId"));
        View helperLoading = helper.getView().findViewById(R.id.v_loading_view);
        // The loading view turning GONE is the signal that the fragment's page is ready.
        waitFor(() -> helperLoading.getVisibility() == View.GONE);

        ActivityController<TempRnFragmentActivity> temp = track(Robolectric.buildActivity(TempRnFragmentActivity.class).setup());
        // Assumes the test fragment is the first and only fragment this activity adds.
        GSReactFragment test = (GSReactFragment) temp.get().getSupportFragmentManager().getFragments().get(0);
        ReactRootView testRoot = fragmentRoot(test);
        assertEquals("RnTest", testRoot.getAppProperties().getString("entrance"));
        waitFor(() -> test.getView().findViewById(R.id.v_loading_view).getVisibility() == View.GONE);
        temp.get().invokeDefaultOnBackPressed();
        assertTrue(temp.get().isFinishing());
        temp.pause().stop().destroy();
        // The module name is read after destroy; null there shows the root was unmounted as the
        // activity went down.
        assertNull(testRoot.getJSModuleName());
    }

    /** J17: GsRuntime fetches with the token headers and answers ok, fail, or a request error. */
    @Test
    public void runtimeFetch() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        RuntimeModule runtime = module(detailPage(home), RuntimeModule.class);
        List<Object> ok = new ArrayList<>();
        List<Object> fail = new ArrayList<>();
        // The success callback gets args[0] as a JSON string that holds code and body.
        runtime.gsFetch("{\"url\":\"https://api.example/student/classes\",\"method\":\"GET\",\"param\":{\"studentId\":\"s1\"}}",
                args -> ok.add(args[0]), args -> fail.add(args[0]));
        waitFor(() -> !ok.isEmpty());
        JSONObject answer = new JSONObject((String) ok.get(0));
        assertEquals(200, answer.getInt("code"));
        assertTrue(answer.getString("body").contains("新概念英语1"));

        // An unknown path is answered through the failure callback, with code 404.
        runtime.gsFetch("{\"url\":\"https://api.example/no/such/path\",\"method\":\"POST\",\"param\":{}}", args -> ok.add(args[0]), args -> fail.add(args[0]));
        waitFor(() -> !fail.isEmpty());
        assertEquals(404, new JSONObject((String) fail.get(0)).getInt("code"));
        // No wait comes before the check, so input that is not JSON must be failed before gsFetch
        // returns. Its answer is at index 1, after the 404.
        runtime.gsFetch("not json", args -> ok.add(args[0]), args -> fail.add(args[0]));
        assertEquals(-1000, new JSONObject((String) fail.get(1)).getInt("code"));
    }

    /** J17: the navigator answers a push when the pushed page returns, pops, toasts and shows loading. */
    @Test
    public void navigatorAndModules() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        // Built through a controller, unlike detailPage, so the test can take the page through
        // pause, stop, restart and resume.
        ActivityController<GSReactActivity> controller = track(Robolectric.buildActivity(GSReactActivity.class, detailIntent(home)).setup());
        GSReactActivity page = controller.get();
        NavigatorModule navigator = module(page, NavigatorModule.class);
        List<Object> answers = new ArrayList<>();
        push(navigator, "{\"url\":\"aet://readyClass\",\"classId\":\"c1\",\"lessonNum\":1}", args -> answers.add(args[0]));
        started(page, PPTWebViewActivity.class);
        // The result must be set before the resume below, which is when the pushed page counts as
        // returned and the callback gets this exact string.
        GSBaseConstants.setPageResult("{\"read\":true}");
        controller.pause().stop().restart().resume();
        assertEquals("{\"read\":true}", answers.get(0));

        navigator.gsShowLoading();
        waitFor(() -> shown(LoadingDialog.class) != null);
        navigator.gsDismissLoading();
        waitFor(() -> shown(LoadingDialog.class) == null);
        navigator.gsToast("已保存");
        assertEquals("已保存", lastToast());
        module(page, GSReactToastModule.class).showToast("好的");
        // The toast module's toast is polled for, while gsToast's is read at once.
        waitFor(() -> "好的".equals(ShadowToast.getTextOfLatestToast()));

        module(page, GSReactStatisticModule.class).gsClick("{\"pad\":\"at301\",\"key\":\"btn_book\",\"pp1\":\"c1\"}");
        // The statistic's key btn_book reaches the server as "aad":"btn_book" inside some received
        // log's logGroup.
        waitFor(() -> server.receivedLogs().stream().anyMatch(l -> l.get("logGroup").contains("\"aad\":\"btn_book\"")));

        navigator.gsPop();
        assertTrue(page.isFinishing());
    }

    private GSReactActivity detailPage(HomeActivity home) throws Exception {
        // Waiting for the React context here lets module() find native modules on the page it
        // returns.
        GSReactActivity page = launch(GSReactActivity.class, detailIntent(home));
        context(page);
        return page;
    }

    /** The course detail route that a class card's detail button opens. */
    private Intent detailIntent(HomeActivity home) throws Exception {
        click(home.findViewById(R.id.tab_my_class));
        // Waits until both class cards are bound before it clicks the first card's detail button.
        waitFor(() -> {
            android.support.v7.widget.RecyclerView cards = home.findViewById(R.id.rlv_my_class);
            return cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2;
        });
        allowNextJump();
        click(row(home.findViewById(R.id.rlv_my_class), 0).findViewById(R.id.btn_class_detail));
        // getNextStartedActivity removes the intent it returns, so this launch is not seen again
        // by a later started check.
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(GSReactActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A push as JS makes it; SchemeDispatcher's 1 s gap is waived for the jump it leads to. */
    private static void push(NavigatorModule navigator, String data, Callback callback) throws Exception {
        allowNextJump();
        navigator.gsPush(data, callback);
    }

    private static ReactContext context(GSReactActivity page) throws Exception {
        // Polls until the instance manager has a current context, which is null while React is
        // still starting.
        waitFor(() -> page.getReactInstanceManager().getCurrentReactContext() != null);
        return page.getReactInstanceManager().getCurrentReactContext();
    }

    private static <T extends com.facebook.react.bridge.NativeModule> T module(GSReactActivity page, Class<T> type) throws Exception {
        T module = context(page).getNativeModule(type);
        // Fails here when the module is not registered, rather than as a null dereference later.
        assertNotNull(module);
        return module;
    }

    private static ReactRootView rootOf(GSReactActivity page) {
        // The activity's React root is the first child of the window content view.
        return (ReactRootView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ReactRootView fragmentRoot(GSReactFragment fragment) {
        // The fragment's React root is the first child of ll_react_container.
        return (ReactRootView) ((android.view.ViewGroup) fragment.getView().findViewById(R.id.ll_react_container)).getChildAt(0);
    }

    private static Intent started(GSReactActivity page, Class<?> cls) throws Exception {
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = Shadows.shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        allowNextJump();
        return intent[0];
    }
}
