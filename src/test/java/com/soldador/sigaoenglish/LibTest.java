/*
 * Exercises the shared library classes under Robolectric: uploads, dialogs, error views and the
 * title bar, local file packs and zips, camera intents and image loading, the plain HTTP helpers,
 * keyboard detection and the pager adapters. Each test builds its own activity or files, drives
 * one library call, and checks the result either in the views or against the local `server`
 * inherited from the base test. Asynchronous results are gathered into lists by the small
 * callbacks at the bottom (`listener`, `collect`) and awaited with `waitFor` before asserting.
 * `png` supplies a tiny valid image, so uploads and image loads have real bytes to compare.
 */
package com.soldador.sigaoenglish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvadex.base.GSBaseFragment;
import com.solvadex.base.adapter.AutoPagerAdapter;
import com.solvadex.base.adapter.CommentVpAdapter;
import com.solvadex.utils.AndroidBug5497Workaround2;
import com.solvadex.utils.CameraUtil;
import com.solvadex.utils.GSSoftKeyboardManager;
import com.solvadex.utils.ZipUtil;
import com.solvadex.utils.dialog.AbsAdapter;
import com.solvadex.utils.dialog.DialogUtil;
import com.solvadex.utils.dialog.simple.SimpleDialogUtil;
import com.solvadex.utils.error.ErrorView;
import com.solvadex.utils.error.ErrorViewTeacher;
import com.solvadex.utils.glide.ImageLoader;
import com.solvadex.utils.glide.MediaLoader;
import com.solvadex.utils.localres.GSLocalFileManager;
import com.solvadex.utils.localres.res.GSConfig;
import com.solvadex.utils.localres.res.GSFile;
import com.solvadex.utils.localres.res.GSReadFileListener;
import com.solvadex.utils.net.MyOkHttpUtil;
import com.solvadex.utils.title.TitleBar;
import com.solvadex.utils.upload.Upload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Gets `server`, `launch`, `next`, `track`, `waitFor`, `click`, `lastDialog` and `loginToHome`
 * from AppTest or its parents, since none of them is declared here.
 */
public class LibTest extends AppTest {

    /** L1: the storage API uploads a file and a base64 image in two steps and reports key and URL. */
    @Test
    public void storageUpload() throws Exception {
        // Upload reads from a real path, so the PNG is first written into the app cache.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        byte[] png = png();
        Files.write(photo.toPath(), png);
        List<String[]> results = new ArrayList<>();
        // Route 0 is the storage API, while `qiniuUpload` passes 1. The fourth argument false
        // leaves compression off, as `compressedUpload` shows by passing true.
        Upload.upload(0, "upload-token", photo.getPath(), false, false, listener(results));
        waitFor(() -> results.size() == 1);
        String[] file = results.get(0);
        // The URL must end with the server's uploads path plus the returned key, so the key alone
        // locates the stored file.
        assertTrue(file[0].startsWith("APP_STUDENT/"));
        assertTrue(file[1].endsWith("/files/uploads/" + file[0]));
        // Comparing with the bytes the server stored shows the file went up unchanged.
        assertArrayEquals(png, server.file("uploads/" + file[0]));

        // The data-URL form: the base64 payload stands in place of a path, and "png" is passed
        // where the extension goes. Its result lands at index 1.
        Upload.upload(0, "upload-token", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "png", false, listener(results));
        waitFor(() -> results.size() == 2);
        assertArrayEquals(png, server.file("uploads/" + results.get(1)[0]));

        // No `waitFor` follows, so an empty token must make Upload call `uploadError` before
        // returning. Otherwise `get(2)` would throw rather than return null.
        Upload.upload(0, "", photo.getPath(), false, false, listener(results));
        assertNull(results.get(2));
    }

    /** L1: under native graphics, a photo over the compress bound goes up as a smaller JPEG. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressedUpload() throws Exception {
        // Random colours (seed 1, so the run is repeatable) keep JPEG from shrinking the image
        // much, so at quality 100 the file passes 300 KB. The size check below guards that
        // premise. A flat image would compress under the bound and skip the compression path.
        int[] pixels = new int[1000 * 1000];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // 0xFF000000 makes every pixel fully opaque, and the random part fills the 24 RGB
            // bits.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (java.io.OutputStream os = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        assertTrue(photo.length() > 300 * 1024);
        List<String[]> results = new ArrayList<>();
        // The fourth argument true asks for compression of files over the bound.
        Upload.upload(0, "upload-token", photo.getPath(), true, false, listener(results));
        waitFor(() -> results.size() == 1);
        byte[] sent = server.file("uploads/" + results.get(0)[0]);
        // The bytes sent are fewer while the width stays 1000, so compression lowered the quality,
        // not the size in pixels.
        assertTrue(sent.length < photo.length());
        assertEquals(1000, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    /**
     * L1: the Qiniu uploader reaches only Qiniu's own servers, which cannot be had here; what runs
     * here is its checks and, when asynchronous, the URL it reports before sending.
     */
    @Test
    public void qiniuUpload() throws Exception {
        List<String[]> results = new ArrayList<>();
        // A path that does not exist fails at once: `get(0)` is read without waiting.
        Upload.upload(1, "qiniu-token", "/no/such/photo.jpg", false, false, listener(results));
        assertNull(results.get(0));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Files.write(photo.toPath(), png());
        // The fifth argument true makes the call asynchronous, and the URL is reported before any
        // sending. That is why `get(1)` is read at once.
        Upload.upload(1, "qiniu-token", photo.getPath(), false, true, listener(results));
        assertTrue(results.get(1)[0].matches("https://cdn-test\\.example/student/avatar/\\d+s?\\d*\\.jpg"));
    }

    /** L2: a custom-layout dialog bound by its adapter, and the simple dialog with working buttons. */
    @Test
    public void dialogs() throws Exception {
        // Reaches LoginActivity through the splash screen, so a real launched activity is in front
        // while the dialogs are shown.
        Activity activity = next(launch(SplashingActivity.class, null), com.soldador.sigaoenglish.activity.LoginActivity.class);
        List<String> events = new ArrayList<>();
        // `bindListener` sets the title and routes the positive button to `onClick`. `onClick`
        // dismisses, which fires `onDismiss`, so events should read show, click, dismiss in that
        // order.
        DialogUtil.getInstance().create(activity, R.layout.ui_default_dialog).show(new AbsAdapter() {
            @Override
            public void bindListener(View.OnClickListener listener) {
                bindText(R.id.tv_title, "自定义");
                bindListener(listener, R.id.btn_positive);
            }

            @Override
            public void onClick(View view, DialogUtil dialog) {
                events.add("click");
                dialog.dismiss();
            }

            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        Dialog custom = lastDialog();
        assertEquals("自定义", ((TextView) custom.findViewById(R.id.tv_title)).getText().toString());
        // onShow may arrive after `show` returns, so it is awaited before clicking.
        waitFor(() -> events.contains("show"));
        click(custom.findViewById(R.id.btn_positive));
        // Comparing the whole list also rules out a repeated show or dismiss.
        assertEquals(Arrays.asList("show", "click", "dismiss"), events);

        SimpleDialogUtil.showDialog("提示", "确定退出吗？", "退出", v -> events.add("yes"), "取消", v -> events.add("no"));
        waitFor(() -> true);
        Dialog simple = lastDialog();
        assertEquals("确定退出吗？", ((TextView) simple.findViewById(R.id.tv_content)).getText().toString());
        // The negative button's callback adds "no" at index 3, after the three custom-dialog
        // events. The click must also close the dialog.
        click(simple.findViewById(R.id.btn_negative));
        assertEquals("no", events.get(3));
        assertFalse(simple.isShowing());
        // The two-argument form has no button labels, and the positive button is expected to carry
        // the default text.
        SimpleDialogUtil.showDialog("提示", "再看看");
        waitFor(() -> true);
        assertEquals("确定", ((TextView) lastDialog().findViewById(R.id.btn_positive)).getText().toString());
        // `dismissDialog` takes no dialog argument, yet the last shown simple dialog must end up
        // hidden.
        SimpleDialogUtil.dismissDialog();
        assertFalse(lastDialog().isShowing());
    }

    /** L3: the error views switch states with their icons or layouts and report clicks; the title bar. */
    @Test
    public void errorViewsAndTitleBar() {
        Activity activity = track(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        // Icons per state come from attributes. The shadow's created-from resource id tells which
        // mipmap the ImageView got.
        AttributeSet icons = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.icon_net, "@mipmap/bg_home_no_net")
                .addAttribute(R.attr.icon_uncontent, "@mipmap/bg_home_no_lesson").build();
        ErrorView error = new ErrorView(activity, icons);
        View content = new View(activity);
        // `register` pairs the error view with the content it swaps with. Before any state the
        // error view is GONE, and `netError` shows it while hiding the content.
        error.register(content);
        assertEquals(View.GONE, error.getVisibility());
        error.netError();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        ImageView icon = error.findViewById(R.id.ivErrorStatus);
        assertEquals(R.mipmap.bg_home_no_net, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        List<ErrorView.ERROR> clicked = new ArrayList<>();
        // The callback receives the state current at click time. Only one click happens, under
        // NET, so later state changes must not add entries.
        error.setClickCallBackListener((status, v) -> clicked.add(status));
        icon.performClick();
        error.unContentError();
        assertEquals(R.mipmap.bg_home_no_lesson, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        // `nullError` is another error state, so the content stays hidden.
        error.nullError();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(Collections.singletonList(ErrorView.ERROR.NET), clicked);

        // The teacher variant takes a layout per state. Only `view_net` is given, and with no
        // layout for the no-content state the view stays GONE.
        ErrorViewTeacher teacher = new ErrorViewTeacher(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.view_net, "@layout/select_time_header").build());
        teacher.register(content);
        teacher.unContentError();
        assertEquals(View.GONE, teacher.getVisibility());
        teacher.netError();
        assertEquals(View.VISIBLE, teacher.getViewNetError().getVisibility());
        // `normal` brings the registered content back.
        teacher.normal();
        assertEquals(View.VISIBLE, content.getVisibility());

        // "false" for `divideVisibility` hides `vFakeHover`. Giving `ivRightIcon` makes the right
        // icon visible.
        TitleBar title = new TitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tvTitle, "课程").addAttribute(R.attr.tvLeft, "返回")
                .addAttribute(R.attr.ivRightIcon, "@drawable/placeholder").addAttribute(R.attr.divideVisibility, "false").build());
        assertEquals("课程", ((TextView) title.findViewById(R.id.tvTitleCenter)).getText().toString());
        assertEquals("返回", ((TextView) title.findViewById(R.id.tvTitleLeft)).getText().toString());
        assertEquals(View.VISIBLE, title.findViewById(R.id.ivTitleRight).getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.vFakeHover).getVisibility());
        title.setTitle("设置");
        // Setting a left icon turns `ivTitleLeft` visible.
        title.setLeftIcon(R.drawable.gs_icon_back_blank_smooth);
        assertEquals(View.VISIBLE, title.findViewById(R.id.ivTitleLeft).getVisibility());
        List<String> taps = new ArrayList<>();
        title.setLeftListener(v -> taps.add("left"));
        title.setRightIconListener(v -> taps.add("right"));
        // Clicks are made on the left container, `llTitleLeft`, which must reach the listener set
        // by `setLeftListener`.
        title.findViewById(R.id.llTitleLeft).performClick();
        title.findViewById(R.id.ivTitleRight).performClick();
        assertEquals(Arrays.asList("left", "right"), taps);
    }

    /** L4: a present file is read at once; a missing one is fetched as the pack the config names, again when it goes missing. */
    @Test
    public void localFilesAndZip() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pack");
        // `mkdirs` must succeed, so the folder starts out new and empty.
        assertTrue(dir.mkdirs());
        File page = new File(dir, "index.html");
        List<String> events = new ArrayList<>();
        GSReadFileListener listener = new GSReadFileListener() {
            @Override
            public void onConfig(GSConfig gsConfig) {
                // The manager asks for its config. The test points it at the zip served at
                // /files/prod.zip and at `dir` as the place to unpack.
                gsConfig.configFileUrl("http://" + server.address() + "/files/prod.zip", dir.getPath());
            }

            @Override
            public void onStartDownload() {
                events.add("download");
            }

            @Override
            public void onDownloading(float process) {
            }

            @Override
            public void onDownloadFail(String message) {
                events.add(message);
            }

            @Override
            public void onReadSuccess(GSFile file) {
                events.add(file.getPath());
            }
        };
        GSLocalFileManager files = new GSLocalFileManager(0);
        // A missing file makes `read` return null and fetch the pack. The listener then gets
        // onStartDownload and, after unpacking, onReadSuccess with the path.
        assertNull(files.read(page.getPath(), listener));
        waitFor(() -> events.contains(page.getPath()));
        assertEquals("download", events.get(0));
        assertEquals("<html><body>h5 1.0.1</body></html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // Once the file exists, `read` returns it directly.
        assertEquals(page.getPath(), files.read(page.getPath(), listener).getPath());
        assertTrue(page.delete());
        assertNull(files.read(page.getPath(), listener));
        // Three successes: first download, direct read, second download. Two "download" events
        // show the direct read fetched nothing, yet it still reported onReadSuccess.
        waitFor(() -> Collections.frequency(events, page.getPath()) == 3);
        assertEquals(2, Collections.frequency(events, "download"));

        File sub = new File(dir, "css");
        assertTrue(sub.mkdirs());
        Files.write(new File(sub, "a.css").toPath(), "body{}".getBytes(StandardCharsets.UTF_8));
        // The zips folder is not made here. The later unzip succeeding shows that `zip` creates
        // it.
        File zips = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zips");
        ZipUtil.zip(dir.getPath(), zips.getPath(), "pack.zip");
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
        assertTrue(out.mkdirs());
        assertTrue(ZipUtil.upZipFile(new File(zips, "pack.zip").getPath(), out.getPath()));
        // The subfolder survives the round trip as css/a.css.
        assertEquals("body{}", new String(Files.readAllBytes(new File(out, "css/a.css").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(out, "index.html").exists());

        // Zipping to the same name and unzipping over the same folder must replace the old entry.
        // "p{}" then has to show where "body{}" was.
        Files.write(new File(sub, "a.css").toPath(), "p{}".getBytes(StandardCharsets.UTF_8));
        ZipUtil.zip(dir.getPath(), zips.getPath(), "pack.zip");
        assertTrue(ZipUtil.upZipFile(new File(zips, "pack.zip").getPath(), out.getPath()));
        assertEquals("p{}", new String(Files.readAllBytes(new File(out, "css/a.css").toPath()), StandardCharsets.UTF_8));
    }

    /** L5: the camera is asked for a photo into a file made for it or into an own folder; album and image views load through Glide. */
    @Test
    public void cameraAndImages() throws Exception {
        Activity activity = loginToHome("13800000001");
        // A fake camera activity is registered for ACTION_IMAGE_CAPTURE, so the capture intent has
        // a handler in the package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the public folders (DCIM) lie in external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        File target = CameraUtil.createTempFile();
        CameraUtil.openCamera(activity, 7, target);
        Intent capture = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output is a content URI from the app's fileProvider, mapping the file under the
        // external DCIM folder by name.
        assertEquals("content://com.soldador.sigaoenglish.fileProvider/external/DCIM/" + target.getName(),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

        Files.write(target.toPath(), png());
        // A result carrying a file URI resolves straight to that file's path.
        Intent result = new Intent().setData(android.net.Uri.fromFile(target));
        assertEquals(target.getPath(), CameraUtil.getResultPhotoPath(activity, result, target.getParent()));

        // A photo into an own folder: the host hands the camera a content URI for the file.
        File folder = new File(activity.getFilesDir(), "photos");
        // The pending start is peeked before `takePhoto`. Its staying the same shows a missing
        // folder returns false without starting the camera.
        Object started = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
        assertFalse(CameraUtil.takePhoto(activity, folder.getPath() + "/", "lesson-hello.jpg", 23));
        assertEquals(started, Shadows.shadowOf(activity).peekNextStartedActivityForResult());
        assertTrue(folder.mkdirs());
        // With the folder made, the same call succeeds under request code 23.
        assertTrue(CameraUtil.takePhoto(activity, folder.getPath() + "/", "lesson-hello.jpg", 23));
        android.net.Uri output = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        byte[] shot = png();
        // Writing through the content URI must land in folder/lesson-hello.jpg, which proves the
        // URI maps to that file.
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(shot);
        }
        File taken = new File(folder, "lesson-hello.jpg");
        assertArrayEquals(shot, Files.readAllBytes(taken.toPath()));
        // A result intent with no data falls back to the folder plus the file name given to
        // `takePhoto`.
        assertEquals(taken.getPath(), CameraUtil.getResultPhotoPath(activity, new Intent(), folder.getPath() + "/"));

        ImageView view = new ImageView(activity);
        // The view gets a fixed 100 by 100 size, because Glide waits for its target's dimensions
        // before loading.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        File photo = new File(activity.getCacheDir(), "album.png");
        Files.write(photo.toPath(), png());
        new MediaLoader().load(view, photo.getPath());
        waitFor(() -> loaded(view.getDrawable()));
        // The image is set by resource name, so "placeholder" must resolve to
        // R.drawable.placeholder.
        ImageLoader.INSTANCE.setImageViewResource(view, "placeholder");
        assertEquals(R.drawable.placeholder, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** L6: the plain HTTP helpers reach a server on this machine and hand back the body. */
    @Test
    public void plainHttpHelpers() throws Exception {
        List<String> bodies = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.0.0");
        // GET sends the map as parameters, and the server's answer carries version 1.1.0.
        MyOkHttpUtil.requestGET("http://" + server.address() + "/fatestone/version/app/checkVersion.do", params, collect(bodies));
        waitFor(() -> bodies.size() == 1);
        assertTrue(bodies.get(0).contains("\"version\":\"1.1.0\""));

        params.clear();
        params.put("project", "p");
        params.put("logStore", "s");
        params.put("logGroup", "{}");
        // POST sends the map as form fields. The server records them, so logStore "s" is read back
        // from its log list.
        MyOkHttpUtil.requestPOST("http://" + server.address() + "/log/receiveLog", params, collect(bodies));
        waitFor(() -> bodies.size() == 2);
        assertEquals("s", server.receivedLogs().get(0).get("logStore"));

        // `myRequestPOST` sends `Constants.Token`, which only a login fills in.
        loginToHome("13800000001");
        MyOkHttpUtil.myRequestPOST("http://" + server.address() + "/student/today", com.soldador.sigaoenglish.application.Constants.Token,
                Collections.singletonMap("studentId", "s1"), collect(bodies));
        waitFor(() -> bodies.size() == 3);
        assertTrue(bodies.get(2).contains("\"status\":1"));
    }

    /** L8: the keyboard counts as shown when the visible frame loses over a quarter of the window, and hidden after. */
    @Test
    public void keyboardShowAndHide() {
        Activity activity = track(Robolectric.buildActivity(Activity.class).setup()).get();
        // `frame` is shared with the overridden `getWindowVisibleDisplayFrame`, so changing its
        // bottom pretends a keyboard came or went.
        Rect frame = new Rect(0, 0, 480, 800);
        View content = new View(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(frame);
            }
        };
        activity.setContentView(content, new ViewGroup.LayoutParams(480, 800));
        // Laying the root out at 800 gives the window height the visible frame is compared with.
        content.getRootView().layout(0, 0, 480, 800);
        List<String> events = new ArrayList<>();
        AndroidBug5497Workaround2.build(activity, new GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener() {
            @Override
            public void onKeyboardShow() {
                events.add("show");
            }

            @Override
            public void onKeyboardHide() {
                events.add("hide");
            }
        });
        // Full frame: nothing lost, no event.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // Bottom 400 of 800 loses 400, which is over a quarter (200), so show fires.
        frame.bottom = 400;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // Bottom 780 loses only 20, below 200, so hide fires. The list must hold exactly these
        // two.
        frame.bottom = 780;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("show", "hide"), events);
    }

    /** L9: the view pager folds its endless positions back into its views; the fragment pager pages fragments. */
    @Test
    public void pagerAdapters() {
        FragmentActivity activity = track(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        View a = new View(activity);
        View b = new View(activity);
        View c = new View(activity);
        AutoPagerAdapter views = new AutoPagerAdapter(Arrays.asList(a, b, c));
        int[] clicked = {-1};
        views.setOnItemClickListener(position -> clicked[0] = position);
        // Several views give an endless count of Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, views.getCount());
        // Position 7 folds to 7 mod 3 = 1, which is view b, and a click on b reports the folded
        // index 1.
        assertEquals(b, views.instantiateItem(new FrameLayout(activity), 7));
        b.performClick();
        assertEquals(1, clicked[0]);
        // A single view gives a count of 1, so there is no endless paging.
        assertEquals(1, new AutoPagerAdapter(Collections.singletonList(a)).getCount());

        ViewPager pager = new ViewPager(activity);
        // The fragment manager needs a container id to add the pages into.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        ArrayList<GSBaseFragment> pages = new ArrayList<>(Arrays.asList(new Page(), new Page()));
        CommentVpAdapter fragments = new CommentVpAdapter(activity.getSupportFragmentManager(), pages);
        pager.setAdapter(fragments);
        // Measure and layout make the pager add its fragments. They are repeated after
        // `setCurrentItem` so the adapter sees page 1 as current.
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 800);
        pager.setCurrentItem(1, false);
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 800);
        assertEquals(pages.get(1), fragments.getCurrentFragment());
        // `clearFragments` has to take the fragments out of the manager, so page 0 is no longer
        // added.
        fragments.clearFragments();
        assertFalse(pages.get(0).isAdded());
    }

    /**
     * The smallest concrete GSBaseFragment: an empty view, and nothing done on kickOut.
     */
    public static class Page extends GSBaseFragment {
        @Override
        protected View initView(LayoutInflater inflater, ViewGroup container) {
            return new View(inflater.getContext());
        }

        @Override
        public void kickOut() {
        }
    }

    /** Glide cross-fades from the placeholder to the loaded bitmap; a failed load shows the placeholder. */
    private static boolean loaded(android.graphics.drawable.Drawable drawable) {
        // Before Glide finishes, the drawable is null or a plain placeholder, so only a cross-fade
        // counts.
        if (!(drawable instanceof android.graphics.drawable.TransitionDrawable)) {
            return false;
        }
        android.graphics.drawable.TransitionDrawable fade = (android.graphics.drawable.TransitionDrawable) drawable;
        return fade.getDrawable(fade.getNumberOfLayers() - 1) instanceof BitmapDrawable;
    }

    /**
     * A failure is added as text too, so the size `waitFor` watches still grows and the body
     * assertion shows the error.
     */
    private static Callback collect(List<String> bodies) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                bodies.add("failed " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // `string()` reads the whole body once and closes it.
                bodies.add(response.body().string());
            }
        };
    }

    /** Each result as [key, url], [url], or null for uploadError. */
    private static Upload.UploadListener listener(List<String[]> results) {
        return new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... url) {
                results.add(url);
            }

            @Override
            public void uploadError() {
                // Adding null keeps one entry per call, so indexes match call order.
                results.add(null);
            }
        };
    }

    private static byte[] png() {
        // A 4 by 4 bitmap encoded at full quality gives small but real PNG bytes.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
