/*
 * Full-screen activity that shows one courseware web page in a WebView and passes viewing context
 * to it. onCreate reads the URL, lesson, courseware and class IDs from the launching Intent, then
 * loads the URL with a Referer header behind a loading dialog. When a page finishes, the client
 * hands a JSON of device and lesson details to the page's statInit function, first injecting
 * helper scripts when a dic extra is present. Page video can take over the screen through the
 * custom-view pair, and page script reports slides back through the JsObject bridge.
 */
package com.soldador.sigaoenglish.bk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.base.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述　: Html5+文件自定义播放器
 */

public class PPTWebViewActivity extends BaseActivity {
    private WebView webView;
    private View customView;
    private FrameLayout fullscreenContainer;
    private CustomViewCallback customViewCallback;
    /**
     * Shared fill-the-parent parameters used both for the full-screen container in the decor view
     * and for the video view placed inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private ProgressDialog progressDialog;
    private String urlString;
    private String diy;
    private String classfileDic;
    private static int REQUEST_CODE_FROM_PPTH5WebViewActivity = 2209;
    private String classTypeId; //课程类型id
    private String classId;
    private String lessonId;
    private String kejianIds;
    /**
     * Last slide number reported by the page; it is written from the JavaScript bridge thread, not
     * the UI thread.
     */
    private int slideNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and keeps the screen awake while the page is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ppt_h5webview);
        // initData must run before initWebView, since initWebView loads urlString and the
        // page-finished handler reads the IDs set here.
        initView();
        initData();
        initWebView();

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Any failure, such as an Intent without extras making bundle null, is caught and printed;
        // fields read before the failure keep their values and the rest stay null, so a missing
        // url leaves urlString null for initWebView.
        try {
            Intent intentGet = getIntent();
            lessonId = intentGet.getStringExtra("lessonId");
            kejianIds = intentGet.getStringExtra("kejianIds");
            classId = intentGet.getStringExtra("classId");
            classTypeId = intentGet.getStringExtra("classTypeId");
            diy = intentGet.getStringExtra("DIY");
            Bundle bundle = intentGet.getExtras();
            urlString = bundle.getString("url");
            classfileDic = bundle.getString("dic");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initWebView() {
        webView = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//setUseWideViewPort方法设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setSupportZoom(true);//support zoom
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebCC());
        // Shown before loading starts; onPageFinished relies on progressDialog being non-null when
        // it calls isShowing.
        showDialog();

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "http://app.edu-app.example");
        // The Referer header goes only with this first load; links followed later and URLs from
        // onNewIntent are loaded without it.
        webView.loadUrl(urlString, headers);
        // Exposes JSInterface to page script under the name JsObject; only its methods marked with
        // JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(new JSInterface(), "JsObject");
    }

    class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Keeps every link inside this WebView: the URL is loaded here and returning true tells
         * the WebView the app has handled it, so no other app is opened.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for each finished page, including pages reached by following links, so statInit
            // is called again on each one.
            try {
                JSONObject jo = new JSONObject();
                jo.putOpt("p_version", Build.VERSION.RELEASE);
                jo.putOpt("p_model", Build.MODEL);
                jo.putOpt("app_build", Constants.deviceInfoBean.getAppVersion());
                jo.putOpt("u_type", "0");
                jo.putOpt("tp", "beikeCourseNote");
                jo.putOpt("page_type", "1");
                jo.putOpt("source_type", "1");
                // Concatenating with an empty string turns a missing extra into text, e.g. no
                // kejianIds extra gives kj_id the string null.
                jo.putOpt("kj_id", kejianIds + "");    // 获取的课件id
                jo.putOpt("jc_id", lessonId + "");     // 获取的节次id
                jo.putOpt("bj_id", "0");
                jo.putOpt("pp3", classId);
                jo.putOpt("pad", "at302");
                jo.putOpt("pd", "ata");
                jo.putOpt("imei", Constants.deviceInfoBean.getDeviceId());
                String jsoStr = jo.toString();

                // With no dic extra, statInit is called right away on the loaded page; otherwise
                // three helper scripts are appended to the page body first.
                if (TextUtils.isEmpty(classfileDic)) {
                    Log.i("testhtml5webview", "在线=" + jsoStr);
                    if (webView != null) webView.loadUrl("javascript:statInit('" + jsoStr + "')");
                } else {
                    String script = "var newscript0 = document.createElement(\"script\");";
                    script += "newscript0.src=\"http://kejian.edu-app.example/preload/jquery.min.js\";";
                    script += "newscript0.type=\"text/javascript\";";
                    script += "document.body.appendChild(newscript0);";

                    script += "var newscript1 = document.createElement(\"script\");";
                    script += "newscript1.src=\"http://kejian.edu-app.example/preload/jquery.cookie.js\";";
                    script += "newscript1.type=\"text/javascript\";";
                    script += "document.body.appendChild(newscript1);";

                    script += "var newscript2 = document.createElement(\"script\");";
                    script += "newscript2.src=\"http://kejian.edu-app.example/preload/fileInfo.js?v=20170105\";";
                    script += "newscript2.type=\"text/javascript\";";
                    // statInit runs only after the third script has loaded and a further 3000 ms
                    // have passed, and that script's onload handler is cleared when the delayed
                    // call runs.
                    script += "newscript2.onload=function(){var stat_init = setTimeout(function(){clearTimeout(stat_init);newscript2.onload=null;statInit('" + jsoStr + "')},3000);};";
                    script += "document.body.appendChild(newscript2);";
                    Log.i("testhtml5webview", "离线=" + script);
                    webView.loadUrl("javascript:" + script);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loading dialog is closed even when building or running the script failed, since
            // the exception is caught above.
            if (progressDialog.isShowing()) {
                dismissDialog();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(PPTWebViewActivity.this).create();
                alertDialog.setTitle("ERROR");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes the page's requests to show or leave a full-screen custom view, such as full-screen
     * video, to showCustomView and hideCustomView.
     */
    class WebCC extends WebChromeClient {

        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        public void onHideCustomView() {
            hideCustomView();
        }


    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FROM_PPTH5WebViewActivity) {
        }
    }

    /**
     * Only one custom view is shown at a time: a second request is refused at once by telling its
     * callback the view is hidden.
     */
    private void showCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The view is wrapped in a holder laid over the whole window in the decor view, leaving
        // the WebView in place beneath it.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(PPTWebViewActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // Kept so hideCustomView can tell the page that full-screen mode has ended.
        customViewCallback = callback;

    }

    private void hideCustomView() {
        // Nothing to undo when no custom view is showing, so repeated calls do nothing.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();

        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Called after customView is cleared, so a later showCustomView request is accepted rather
        // than refused.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);

    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the bits in the mask: passing 0 clears FLAG_FULLSCREEN and shows
        // the status bar, passing the flag sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            // A black backdrop covers the page behind the full-screen view.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // pauseTimers and resumeTimers act on JavaScript timers for all WebViews in the process,
        // so they are paired across onPause and onResume.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        if (classfileDic != null && !classfileDic.equals("")) {
        }
        // The WebView is cleared and destroyed before super.onDestroy, and the field is nulled so
        // the destroyed view is no longer reached through it.
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back is handled in priority order: leave the full-screen view, else step back in web
        // history, else close the activity; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    public void showDialog() {
        // The dialog is created once and reused; it cannot be cancelled by the user, so a back
        // press reaches it only through onKeyListener.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载，请稍候...");
            progressDialog.setCancelable(false);
        } else progressDialog.show();

        progressDialog.setOnKeyListener(onKeyListener);

    }

    public void dismissDialog() {
        // Does nothing once the activity is finishing; otherwise dismisses only a dialog that is
        // showing, so extra calls have no effect.
        if (isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts on the key-down of back only, closing the loading dialog while the page keeps
            // loading; returning false leaves the event to the dialog's own handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Reached from the on-screen back button; it first closes the loading dialog and otherwise
        // ends the activity without stepping back in web history as the hardware key does.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Returning true for back keeps the default back action from running on key-down; the
        // decision is made on release in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracked so that onKeyUp handles the back key.
            event.startTracking();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the existing WebView and records the new URL in urlString; an Intent without a
        // url extra leaves the current page as it is.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String url = bundle.getString("url");
            if (url != null) {
                webView.loadUrl(url);
                urlString = url;
            }
        }
    }


    /**
     * java 和 javascript js调用 app Android代码 供js调用, 添加@JavascriptInterface注解
     */
    private class JSInterface {

        @JavascriptInterface
        public void MonitorVideo(String str) {
        }

        /**
         * Called from page script with a JSON string; an empty or unparsable string leaves
         * slideNum unchanged, since json stays null and the helper ignores null.
         */
        @JavascriptInterface
        public void MonitorSlide(String str) {
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = null;

                try {
                    json = new JSONObject(str);

                    doSendAlilog(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                doWhetherShowFeedbackDialog(json);
            }

        }

        /**
         * Stores slideNum from the JSON, 0 when the key is missing; e.g. {"slideNum":5} sets it to
         * 5. Without the JavascriptInterface mark, page script cannot call it directly.
         */
        public void doWhetherShowFeedbackDialog(JSONObject json) {
            if (json != null) {
                slideNum = json.optInt("slideNum");
            }
        }

        public void doSendAlilog(JSONObject json) throws JSONException {
        }


    }

}
