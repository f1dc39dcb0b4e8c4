/*
 * Tests the app's BI logging end to end against the test server. Page logs and failed-request
 * performance logs must carry the common fields and reach the server. A log upload that fails must
 * be stored in the SLS database and resent later. The debug log viewer must list and clear logs,
 * and a hooked click listener must both run and log. waitForLog polls the server's received log
 * groups for a store and an optional pad value, and visibleList finds the list of the viewer tab
 * that is not hidden.
 */
package com.soldador.sigaoenglish;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.dalnora.bi.BiLogActivity;
import com.dalnora.builder.GSConstants;
import com.dalnora.hook.HookManager;
import com.dalnora.log.GSLogClientFactory;
import com.dalnora.log.GSLogGroup;
import com.dalnora.log.GSLogUtil;
import com.dalnora.log.IGSLogSendListener;
import com.nordetec.base.GSTeacherConfigManager;
import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.application.StatisticsDictionary;
import com.soldador.sigaoenglish.rn.GSReactActivity;
import com.solvadex.InitBaseLib;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BiTest extends AppTest {

    /** J20: a page's resume and a failed request write logs with the common fields; they reach the server. */
    @Test
    public void pageAndPerformanceLogsAreSent() throws Exception {
        List<String> heard = new ArrayList<>();
        // Records the send listener's before and after calls, so the test can check that an upload
        // actually went through it.
        GSLogClientFactory.configGSLogSendListener(new IGSLogSendListener() {
            @Override
            public void onBeforeSend(GSLogGroup logGroup) {
                heard.add("before");
            }

            @Override
            public void onAfterSend(GSLogGroup logGroup) {
                heard.add("after");
            }
        });
        HomeActivity home = loginToHome("13800000001");
        // Waits until the page id mapping for CourseDetail has loaded after login, before opening
        // that page.
        waitFor(() -> StatisticsDictionary.INSTANCE.getWebPageId("CourseDetail") != null);
        launch(GSReactActivity.class, new Intent().putExtra("url", "CourseDetail").putExtra("param", "{}"));
        JSONObject page = waitForLog("user-log", "at301");
        assertEquals("s1", page.getString("uid"));
        assertEquals("1.0.8", page.getString("app_ver"));
        assertEquals("asa", page.getString("pd"));
        // The screen width and height arrive as text and must parse to positive numbers.
        assertTrue(Integer.parseInt(page.getString("w")) > 0 && Integer.parseInt(page.getString("h")) > 0);
        assertFalse(page.getString("u2").isEmpty());
        assertFalse(page.getString("net_type").isEmpty());
        waitFor(() -> heard.contains("before") && heard.contains("after"));

        // The server does not serve this path, so the request fails with 404 and a performance log
        // is written. The callbacks are empty because only the log is checked.
        GSRequest.startRequest("https://api.example/no/such/path", 0, new HashMap<>(), new GSStringCallback() {
            @Override
            public void onResponseSuccess(com.lzy.okgo.model.Response response, int code, String result) {
            }

            @Override
            public void onResponseError(com.lzy.okgo.model.Response response, int code, String message) {
            }
        });
        // A null pad accepts the first performance log of any pad.
        JSONObject performance = waitForLog("performance", null);
        assertEquals("1", performance.getString("type"));
        assertEquals("404", performance.getString("aad"));
        assertTrue(performance.getString("url").endsWith("/no/such/path"));
    }

    /** J20: a log request that fails keeps its own log in the SLS database; postOldLogs sends it later. */
    @Test
    public void failedLogRequestIsKeptAndResent() throws Exception {
        loginToHome("13800000001");
        // With the server down, uploading the click log fails.
        server.stop();
        GSLogUtil.collectClickLog("at301", "btn_book", "c1");
        waitFor(() -> !SLSDatabaseManager.getInstance().queryRecordFromDB().isEmpty());
        LogEntity kept = SLSDatabaseManager.getInstance().queryRecordFromDB().get(0);
        // The kept record is a performance entry whose JSON names the receiveLog path, so it
        // describes the failed upload rather than holding the click log itself.
        assertEquals("performance", kept.getStore());
        assertTrue(kept.getJsonString().contains("log/receiveLog"));

        // start(0) picks a free port, so the config must be pointed at the new address before the
        // resend.
        server = StandInServer.start(0);
        ((GSTeacherConfigManager) InitBaseLib.getInstance().getConfigManager()).updateMockServerIp(server.address());
        // Running initLog again sends the logs stored in the database.
        GSLogUtil.initLog();
        JSONObject resent = waitForLog("performance", null);
        assertEquals("2", resent.getString("type"));
        // Once the resend succeeds, the stored record is removed.
        assertTrue(SLSDatabaseManager.getInstance().queryRecordFromDB().isEmpty());
    }

    /** J20: in debug the log viewer shows the page and click logs in its tabs; clear empties them. */
    @Test
    public void logViewer() throws Exception {
        // Debug mode makes collected logs also go to the viewer's in-memory lists.
        GSConstants.Companion.getP().setDebug(true);
        // Writes two page logs (at300, at301) and two click logs (btn_0, btn_1), interleaved.
        for (int i = 0; i < 2; i++) {
            GSLogUtil.collectPageLog("at30" + i, "home");
            GSLogUtil.collectClickLog("at301", "btn_" + i, "");
        }
        BiLogActivity viewer = launch(BiLogActivity.class, new Intent(RuntimeEnvironment.getApplication(), BiLogActivity.class));
        // The page tab shows only 1 of the 2 page logs, because the first debug log, at300, made
        // the lists and was not kept.
        assertEquals(1, ((ListView) viewer.findViewById(R.id.lv_items)).getAdapter().getCount());
        click(viewer.findViewById(R.id.btn_click));
        assertTrue(viewer.findViewById(R.id.btn_click).isSelected());
        // Switching tabs hides the page fragment, so the list is taken from the fragment that is
        // still visible.
        ListView clicks = visibleList(viewer);
        // The first debug log makes the lists and is not kept; the logs after it are.
        assertEquals(2, clicks.getAdapter().getCount());
        assertEquals("btn_1", ((com.dalnora.log.GSLog) clicks.getAdapter().getItem(1)).getContent().get("aad"));

        // The title's right button clears the logs, and the shown adapter becomes empty.
        click(viewer.findViewById(R.id.ivTitleRight));
        assertTrue(GSLogUtil.getPageLogs().isEmpty());
        assertEquals(0, clicks.getAdapter().getCount());
        // The ListView drops its child rows only on a later layout pass, hence the wait.
        waitFor(() -> clicks.getChildCount() == 0);
    }

    /** L7: the hooked click listener still runs the original and logs the click. */
    @Test
    public void hookedClickIsLogged() {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        // Wraps the listener already set in a proxy that calls it and logs.
        HookManager.Companion.hookOnClickListener(view);
        // Clears earlier log lines so that the hook message is the first GSBI entry.
        ShadowLog.clear();
        view.performClick();
        assertEquals(1, clicks[0]);
        assertTrue(ShadowLog.getLogsForTag("GSBI").get(0).msg.startsWith("OnClickListenerProxy--> hook成功"));
    }

    private static ListView visibleList(BiLogActivity viewer) {
        ListView shown = null;
        // The last fragment that is not hidden wins; hidden tabs are skipped.
        for (android.support.v4.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f.getView().findViewById(R.id.lv_items);
            }
        }
        return shown;
    }

    /** The first log of a store received by the server, with pad when given. */
    private JSONObject waitForLog(String store, String pad) throws Exception {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            // The server's list is copied because the server thread may add to it during the loop.
            for (Map<String, String> log : new ArrayList<>(server.receivedLogs())) {
                if (log.get("logStore").equals(store)) {
                    // logGroup is a JSON string; only the first entry of its __logs__ array is
                    // checked.
                    JSONObject first = new JSONObject(log.get("logGroup")).getJSONArray("__logs__").getJSONObject(0);
                    // optString returns an empty string for a missing pad, so such a log never
                    // matches a given pad.
                    if (pad == null || pad.equals(first.optString("pad"))) {
                        found[0] = first;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }
}
