/*
 * Robolectric tests that drive the home screen, the settings dialog, the sample-video tab and the
 * video player through real activity lifecycles, using the login, click, wait and dialog helpers
 * inherited from AppTest. Each home test logs in against the shared test server to reach
 * HomeActivity, then checks views, started intents, toasts and the static Constants state. The
 * player test fixes media info through ShadowMediaPlayer and moves main-looper time forward
 * explicitly with idle, so its assertions depend on simulated time rather than wall time. The
 * private helpers at the end build swipe gestures, format mm:ss labels, read private fields by
 * reflection and find the visible fragment.
 */
package com.soldador.sigaoenglish;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.soldador.sigaoenglish.activity.ExoPlayerActivity;
import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.activity.LoginActivity;
import com.soldador.sigaoenglish.activity.fragment.ClassFragment;
import com.soldador.sigaoenglish.activity.fragment.VideoFragment;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.rn.GSReactFragment;
import com.soldador.sigaoenglish.views.dialog.SettingDialog;
import com.soldador.sigaoenglish.views.dialog.SwitchStudentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /** J5: the header shows the student; each tab shows its fragment, added once, and is marked, also after a recreation. */
    @Test
    public void homeTabs() throws Exception {
        // The controller is kept, not just the activity, so the same activity can be recreated
        // with saved state later in the test.
        ActivityController<HomeActivity> controller = loginToHomeController("13800000001");
        HomeActivity home = controller.get();
        assertEquals("Lily", text(home, R.id.tv_student_name));
        assertEquals(R.mipmap.home_icon_student_girl, drawableRes(home.findViewById(R.id.img_student_icon)));
        // Kept so identity can be compared after returning to the class tab, which proves the
        // fragment is reused rather than built again.
        Fragment classes = visibleFragment(home);
        assertTrue(classes instanceof ClassFragment);
        // The current tab's icon is disabled, so a disabled icon is how the selected tab is
        // detected.
        assertFalse(home.findViewById(R.id.img_class).isEnabled());

        click(home.findViewById(R.id.img_video));
        assertTrue(visibleFragment(home) instanceof VideoFragment);
        assertFalse(home.findViewById(R.id.img_video).isEnabled());
        assertTrue(home.findViewById(R.id.img_class).isEnabled());
        click(home.findViewById(R.id.img_helper));
        assertTrue(visibleFragment(home) instanceof GSReactFragment);
        assertFalse(home.findViewById(R.id.img_helper).isEnabled());
        click(home.findViewById(R.id.img_class));
        assertEquals(classes, visibleFragment(home));
        // Three fragments, one per tab; any tab that re-added its fragment on a second visit would
        // push this count above 3.
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());

        // recreate runs a full destroy and create with saved state; an unchanged count means
        // restored fragments are not added a second time, and the visible tab falls back to
        // classes.
        home = controller.recreate().get();
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
        assertTrue(visibleFragment(home) instanceof ClassFragment);
        // The class fragment's own child manager must hold exactly one fragment after restoration.
        assertEquals(1, visibleFragment(home).getChildFragmentManager().getFragments().size());
    }

    /** J6: settings show the version; switching student ticks the current one and reloads. */
    @Test
    public void settingsSwitchStudent() throws Exception {
        // This account gets the student picker after login, so it cannot use loginToHome.
        LoginActivity login = next(launch(SplashingActivity.class, null), LoginActivity.class);
        type(login, R.id.ed_phone, "13800000002");
        type(login, R.id.ed_pwd, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> lastDialog() instanceof SwitchStudentDialog);
        click(row(lastDialog().findViewById(R.id.rv_student), 0));
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("Tom", text(home, R.id.tv_student_name));
        RecyclerView lessons = home.findViewById(R.id.rlv_today_lesson);
        // The adapter is set only when today's lessons arrive asynchronously; waiting for it
        // avoids a NullPointerException on getItemCount.
        waitFor(() -> lessons.getAdapter() != null);
        assertEquals(0, lessons.getAdapter().getItemCount());

        click(home.findViewById(R.id.tv_setting));
        SettingDialog setting = shown(SettingDialog.class);
        // The full label is compared, so a change in either the prefix or the version number fails
        // here.
        assertEquals("当前版本：1.0.8", ((android.widget.TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        click(setting.findViewById(R.id.tv_switch_student));
        // The picker from login is also a SwitchStudentDialog, so instanceof alone could match it;
        // isShowing makes the wait hold until the new one is up.
        waitFor(() -> lastDialog() instanceof SwitchStudentDialog && lastDialog().isShowing());
        RecyclerView students = list(lastDialog().findViewById(R.id.rv_student));
        // The flag marks the current student, who is row 0 because row 0 was picked at login.
        assertEquals(View.VISIBLE, row(students, 0).findViewById(R.id.img_flag).getVisibility());
        assertEquals(View.GONE, row(students, 1).findViewById(R.id.img_flag).getVisibility());
        click(row(students, 1));
        assertEquals("Amy", text(home, R.id.tv_student_name));
        // The switch updates the name and the static userId as part of the click, while the lesson
        // list reloads asynchronously and is waited for.
        assertEquals("s3", Constants.userId);
        waitFor(() -> lessons.getAdapter().getItemCount() == 1);
    }

    /** J6: log out ends the session on the server, clears the stored login and opens login. */
    @Test
    public void settingsLogOut() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        // Captured before logout, because logout resets Constants.Token to an empty string and the
        // request below still needs the old value.
        String token = Constants.Token;
        click(home.findViewById(R.id.tv_setting));
        allowNextJump();
        click(shown(SettingDialog.class).findViewById(R.id.tv_login_out));
        // Advances the main looper by 800 ms of simulated time so the delayed jump to
        // LoginActivity runs before next checks for it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        next(home, LoginActivity.class);
        assertEquals("", Constants.Token);
        assertFalse(Constants.hasLogin());
        // The logout request is not waited for by the app (nor by Android's 800 ms), so it may land later.
        waitFor(() -> new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://" + server.address() + "/student/today?studentId=s1").header("token", token).build())
                .execute().body().string().contains("\"errorCode\":\"1006\""));
    }

    /** J7: five video cards; play opens the player with the card's URL, or says there is no network. */
    @Test
    public void sampleVideos() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        click(home.findViewById(R.id.img_video));
        LinearLayout cards = home.findViewById(R.id.layout_container);
        // An exact count; a sixth or a missing card fails.
        assertEquals(5, cards.getChildCount());
        allowNextJump();
        click(cards.getChildAt(1).findViewById(R.id.img_play));
        // getNextStartedActivity removes the intent it returns, so the check after the offline
        // click sees only activities started after this point.
        Intent player = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Only the tail of the URL is checked, which ties the second card to its recording.
        assertTrue(player.getStringExtra("videoUrl").endsWith("-1147842132/record.mp4"));

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state the play button checks for.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        allowNextJump();
        click(cards.getChildAt(0).findViewById(R.id.img_play));
        assertEquals("网络已断开，请检查您的网络", lastToast());
        // Null proves the offline click started no activity.
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
    }

    /** J8: the player starts when ready, pauses, follows and seeks, swipes volume and brightness, ends at 00:00. */
    @Test
    public void videoPlayer() throws Exception {
        // Every data source reports a 90,000 ms duration and a 500 ms preparation delay, which the
        // seek bar maximum and the first idle rely on.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(90_000, 500));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("videoUrl", "http://media.example/v.mp4");
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        ExoPlayerActivity player = controller.get();
        // mPlayer is private, so it is read through the reflective field helper.
        SimpleExoPlayer exo = field(player, "mPlayer");
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        // 1000 ms covers the 500 ms preparation delay, after which playback should be requested.
        idle(1000);
        assertTrue(exo.getPlayWhenReady());
        assertEquals(90_000, seekBar.getMax());
        idle(5000);
        // label reproduces the app's mm:ss format, for example 5,400 ms gives "00:05", so the text
        // must match the bar.
        assertEquals(label(seekBar.getProgress()), text(player, R.id.tv_progress));
        // After 6 s of simulated time a loose lower bound of 3 s tolerates a late start.
        assertTrue(seekBar.getProgress() >= 3000);

        click(player.findViewById(R.id.img_player_start));
        assertFalse(exo.getPlayWhenReady());
        assertEquals(R.mipmap.icon_player_start, drawableRes(player.findViewById(R.id.img_player_start)));
        click(player.findViewById(R.id.img_player_start));
        assertTrue(exo.getPlayWhenReady());

        // Calls the listener directly with fromUser set to true, as a drag would; 60,000 ms is
        // shown as "01:00" before the seek itself happens.
        Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60_000, true);
        assertEquals("01:00", text(player, R.id.tv_progress));
        // A short idle lets the posted seek reach the player.
        idle(10);
        assertTrue(exo.getCurrentPosition() >= 60_000);

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        View view = player.findViewById(R.id.player_view);
        int width = player.getResources().getDisplayMetrics().widthPixels;
        // x at three quarters of the width swipes on the right side, which changes volume; 40 px
        // upward raises it by one step.
        swipeUp(view, width * 3 / 4f);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, player.findViewById(R.id.volume_view).getVisibility());
        // Brightness starts at 102 of 255; the left-side swipe should raise it by 10 to 112, and
        // the window stores that as a fraction, 112/255 ≈ 0.439.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        swipeUp(view, width / 4f);
        assertEquals(View.VISIBLE, player.findViewById(R.id.brightness_view).getVisibility());
        assertEquals(112 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        // 600 ms later the volume overlay has been hidden again.
        idle(600);
        assertEquals(View.GONE, player.findViewById(R.id.volume_view).getVisibility());

        // The position was at least 60,000 after the seek, so 40 s more passes the 90,000 ms end;
        // the progress text then reads 00:00 and playback stops.
        idle(40_000);
        assertEquals("00:00", text(player, R.id.tv_progress));
        assertFalse(exo.getPlayWhenReady());
        // Pausing, stopping and destroying the activity must leave the player idle.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
    }

    /**
     * Sends a DOWN at y=300 and two MOVEs to 270 and 260, a 40 px upward drag over 60 ms; no UP
     * event is sent.
     */
    private static void swipeUp(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 270, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x, 260, 0));
    }

    /**
     * Minutes are ms / 60000 and seconds ms / 1000 % 60; 61,500 gives "01:01". Minutes are not
     * wrapped, so 3,600,000 gives "60:00".
     */
    private static String label(long ms) {
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * getDeclaredField searches only the owner's exact class, not its superclasses; the cast is
     * unchecked, so a wrong T fails at the caller with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Returns the last non-hidden fragment in manager order, or null when there are no fragments
     * or all are hidden.
     */
    private static Fragment visibleFragment(HomeActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f;
            }
        }
        return shown;
    }
}
