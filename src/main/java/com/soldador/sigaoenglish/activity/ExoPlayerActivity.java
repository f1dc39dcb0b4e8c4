/*
 * Plays one video from a URL passed in the intent, with a custom play/pause button, seek bar and
 * time label, plus vertical swipes that change volume on the right half and window brightness on
 * the left. onCreate reads the URL and the audio limit, then initData builds the ExoPlayer and its
 * media source. Player events start playback the first time it is ready and rewind it at the end.
 * A one-second loop between getVideoProgress and mHandler refreshes the label and bar while
 * isLocked is false; seeking, pausing, ending and onStop set that flag, and playing or finishing a
 * seek restarts the loop.
 */
package com.soldador.sigaoenglish.activity;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseActivity;
import com.soldador.sigaoenglish.util.ScreenUtil;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;
import com.soldador.sigaoenglish.views.VolumeAndBrightnessProgressView;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.solvadex.base.inject.GSAnnotation;
import com.solvadex.utils.ToastUtil;

@GSAnnotation(pageId = "videoPlayer")
@Router("videoPlayer")
public class ExoPlayerActivity extends BaseActivity {
    private final String TAG = "ExoPlayerActivity";
    private SimpleExoPlayer mPlayer;
    private SeekBar mSeekBar;
    private FZLanTYJWTextView tvProgress;
    private ImageView imgStart;
    private String videoUrl;

    private PlayerView playerView;
    private VolumeAndBrightnessProgressView brightnessView;
    private VolumeAndBrightnessProgressView volumeView;
    private TrackSelector mTrackSelector;
    private AudioManager mAudioManager;
    /**
     * Largest music-stream volume index, read once in onCreate and used both as the upper clamp in
     * setVolume and as the scale for volumeView.
     */
    private int maxVolume;

    /**
     * When true, progress messages are dropped without being rescheduled, which ends the refresh
     * loop.
     */
    private boolean isLocked;
    /**
     * Makes the STATE_READY setup run once; later ready states, such as after a seek, skip it.
     */
    private boolean firstPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ScreenUtil.isScreenRatio16x9()) {
            setContentView(R.layout.activity_exo_palyer_16x9);
        } else {
            setContentView(R.layout.activity_exo_palyer);
        }
        videoUrl = getIntent().getStringExtra("videoUrl");

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // initData hands the player to playerView, so initView must already have assigned that
        // view by this point.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        playerView = findViewById(R.id.player_view);
        // Because the listener returns true, the view's own touch handling never receives these
        // events.
        playerView.setOnTouchListener(playerTouchListener);
        playerView.hideController();
        findViewById(R.id.img_back).setOnClickListener(this);
        imgStart = findViewById(R.id.img_player_start);
        imgStart.setOnClickListener(this);
        tvProgress = findViewById(R.id.tv_progress);
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act here; setProgress calls from the refresh loop also fire this
                // callback, with fromUser false.
                if (fromUser) {
                    // Locking stops refresh messages from pulling the thumb back while the user
                    // drags; bar values are milliseconds because the max is set to the duration.
                    isLocked = true;
                    mPlayer.seekTo(progress);
                    setVideoProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The unlock waits one second, and the refresh message that getVideoProgress posts
                // below is also delayed by one second.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLocked = false;
                    }
                }, 1000);
                getVideoProgress();
            }
        });

        brightnessView = (VolumeAndBrightnessProgressView) findViewById(R.id.brightness_view);
        volumeView = (VolumeAndBrightnessProgressView) findViewById(R.id.volume_view);

        brightnessView.setType(VolumeAndBrightnessProgressView.TYPE_BRIGHTNESS);
        volumeView.setType(VolumeAndBrightnessProgressView.TYPE_VOLUME);

    }

    private void initData() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection chooses among video tracks using the bandwidth the meter measures.
        TrackSelection.Factory factory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        mTrackSelector = new DefaultTrackSelector(factory);

        mPlayer = ExoPlayerFactory.newSimpleInstance(this, mTrackSelector);
        playerView.setPlayer(mPlayer);

        // ExtractorMediaSource needs DataSource
        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "test"));
        // ExtractorMediaSource needs ExtractorsFactory  ---> DefaultExtractorsFactory
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The URL is read as a single progressive file through the default extractors; the two
        // nulls leave out an event handler and listener.
        MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), mediaDataSourceFactory, extractorsFactory, null, null);

        // prepare only starts loading; playback begins once the listener sees STATE_READY and sets
        // play-when-ready.
        mPlayer.prepare(mediaSource);
        mPlayer.addListener(eventListener);

    }

    /**
     * Each message handled while unlocked shows its position and posts the next one, so the loop
     * keeps itself going until isLocked becomes true.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x100:
                    // This is the position read when the message was posted, about a second
                    // earlier.
                    long progress = (long) msg.obj;
                    if (!isLocked) {
                        setVideoProgress(progress);
                        getVideoProgress();
                    }
                    break;
            }
        }
    };

    /**
     * Shows a millisecond position as mm:ss and moves the bar there; 125000 gives 2 minutes and 5
     * seconds, shown as 02:05. Minutes are not split into hours, so 75 minutes shows as 75:00.
     */
    public void setVideoProgress(long progress) {
        long currM;//当前多少分钟
        long currS;//当前多少秒
        currM = progress / 1000 / 60;
        currS = progress / 1000 % 60;
        tvProgress.setText(formatLong(currM) + ":" + formatLong(currS));
        mSeekBar.setProgress((int) progress);
    }

    /**
     * Reads the position now and delivers it to mHandler one second later; every refresh message
     * is posted through here.
     */
    public void getVideoProgress() {
        if (null != mPlayer) {
            long progress = mPlayer.getCurrentPosition();
            Message message = Message.obtain();
            message.what = 0x100;
            message.obj = progress;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    private Player.DefaultEventListener eventListener = new Player.DefaultEventListener() {
        /**
         * Called when the current loading state of the player changes.
         *
         * @param isLoading Whether the source is currently being loaded.
         */
        @Override
        public void onLoadingChanged(boolean isLoading) {
            super.onLoadingChanged(isLoading);
            // Loading state, not play state, drives the loading dialog, so it can also appear
            // while data loads during playback.
            if (isLoading) {
                showLoadingProgressDialog();
            } else {
                dismissLoadingProgressDialog();
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            switch (playbackState) {
                case Player.STATE_IDLE:
                case Player.STATE_BUFFERING:
                    break;

                case Player.STATE_READY:
                    // Starting playback, sizing the seek bar to the duration in milliseconds and
                    // starting the refresh loop happen only on the first ready state.
                    if (firstPlay) {
                        if (null != mPlayer) {
                            if (!mPlayer.getPlayWhenReady()) {
                                mPlayer.setPlayWhenReady(true);
                            }
                            mSeekBar.setMax((int) mPlayer.getDuration());
                            getVideoProgress();
                            firstPlay = false;
                        }
                    }
                    break;

                case Player.STATE_ENDED://播放结束
                    // Locking ends the refresh loop; the player is then rewound and paused, so the
                    // play button starts again from zero.
                    isLocked = true;
                    tvProgress.setText("00:00");
                    mSeekBar.setProgress(0);
                    mPlayer.seekTo(0);
                    mPlayer.setPlayWhenReady(false);
                    imgStart.setImageResource(R.mipmap.icon_player_start);
                    break;
            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            super.onPlayerError(error);
            // A failed load only shows a toast and a log line; the player itself is left as it is.
            ToastUtil.show(ExoPlayerActivity.this, "视频加载失败，请检查您的网络之后再试！");
            Log.d(TAG, "[DefaultEventListener$onPlayerError]  error:" + error.getMessage());

        }
    };

    private float startY = 0;
    private float startX = 0;

    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int width = ScreenUtil.getScreenWidth();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down point is the origin for measuring the swipe, and it moves forward
                    // after each volume or brightness step.
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // A positive distanceY means the finger moved up, which raises the value.
                    float distanceY = startY - moveY;
                    float distanceX = Math.abs(moveX - startX);
                    // Moves that are more horizontal than vertical are ignored.
                    if (distanceX > Math.abs(distanceY)) {
                        break;
                    }
                    // The side comes from where the touch started, not where it is now: right half
                    // steps volume by one, left half steps brightness by 10 out of 255.
                    if (startX > (width / 2)) {
                        // right
                        if (distanceY > 20 && Math.abs(distanceY) > 1) {
                            startY = moveY;
                            setVolume(1);
                        }
                        if (distanceY < -20 && Math.abs(distanceY) > 1) {
                            startY = moveY;
                            setVolume(-1);
                        }
                    } else {
                        // left
                        if (distanceY > 20 && Math.abs(distanceY) > 1) {
                            // As with volume, each further 20 px of travel is one step.
                            startY = moveY;
                            setBrightness(10);
                        }
                        if (distanceY < -20 && Math.abs(distanceY) > 1) {
                            startY = moveY;
                            setBrightness(-10);
                        }
                    }
                    break;
            }
            return true;
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_player_start:
                // The play-when-ready flag stands for playing here, so the button toggles it and
                // swaps the icon to match.
                boolean isPlaying = mPlayer.getPlayWhenReady();
                if (isPlaying) {
                    mPlayer.setPlayWhenReady(false);
                    imgStart.setImageResource(R.mipmap.icon_player_start);
                    // Pausing locks so the refresh loop stops; resuming unlocks and restarts it.
                    isLocked = true;
                } else {
                    mPlayer.setPlayWhenReady(true);
                    imgStart.setImageResource(R.mipmap.icon_player_pause);
                    isLocked = false;
                    getVideoProgress();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses and stops the loop; onResume does not restart playback, so the
        // user must tap play.
        if (null != mPlayer) {
            mPlayer.setPlayWhenReady(false);
            imgStart.setImageResource(R.mipmap.icon_player_start);
            isLocked = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mPlayer) {
            // Releasing frees the player's decoders and network resources before the activity is
            // torn down.
            mPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Pads one digit with a leading zero, so 5 becomes 05 and 42 stays 42.
     */
    private String formatLong(long value) {
        String str = "";
        if (value < 10) {
            str = "0" + value;
        } else {
            str = value + "";
        }
        return str;
    }

    /**
     * 调整亮度，结果限制在 0.1-1.0 之间
     */
    public void setBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With no override yet (a negative value) the step starts from the system brightness.
        if (lp.screenBrightness < 0) {
            lp.screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
        }
        // Steps are in units of 1/255; from a system brightness of 128, a step of 10 gives
        // 138/255, about 0.54.
        lp.screenBrightness += brightness / 255.0f;
        // The lower clamp of 0.1 keeps the window from going fully dark.
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.1) {
            lp.screenBrightness = 0.1f;
        }
        getWindow().setAttributes(lp);
        brightnessView.setBrightness(lp.screenBrightness);
        brightnessView.setVisibility(View.VISIBLE);
        // Removing the pending hide first means the indicator disappears 500 ms after the last
        // adjustment, not the first.
        getHandler().removeCallbacks(hideBrightnessView);
        getHandler().postDelayed(hideBrightnessView, 500);
    }

    private Runnable hideBrightnessView = new Runnable() {
        @Override
        public void run() {
            brightnessView.setVisibility(View.GONE);
        }
    };

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        final int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = currentVolume + volume;
        if (newVolume > maxVolume) {
            newVolume = maxVolume;
        }
        // The floor of 1 means a swipe never mutes the stream; with a maximum of 15, 15 plus one
        // stays 15 and 1 minus one stays 1.
        if (newVolume < 1) {
            newVolume = 1;
        }
        // Flag 0 changes the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        volumeView.setVolume(newVolume, maxVolume);
        volumeView.setVisibility(View.VISIBLE);
        // As with brightness, each adjustment pushes the hide back to 500 ms after the latest
        // step.
        getHandler().removeCallbacks(hideVolume);
        getHandler().postDelayed(hideVolume, 500);
    }

    private Runnable hideVolume = new Runnable() {
        @Override
        public void run() {
            volumeView.setVisibility(View.GONE);
        }
    };
}
