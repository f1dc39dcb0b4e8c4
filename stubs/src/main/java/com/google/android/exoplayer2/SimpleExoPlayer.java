/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry serves: a player that hands on to android.media.MediaPlayer and reports its
 * loading, ready, ended and error events to the listeners on the main thread.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleExoPlayer implements Player, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        // Any source other than ExtractorMediaSource throws ClassCastException here, where
        // ExoPlayer accepts every MediaSource.
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        setState(STATE_BUFFERING);
        loading(true);
        try {
            mediaPlayer.setDataSource(context, source.getUri(),
                    Collections.singletonMap("User-Agent", source.getDataSourceFactory().getUserAgent()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Listeners hear the state again even when playWhenReady is unchanged, where ExoPlayer
        // reports only a change.
        setState(state);
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                // ExoPlayer passes through buffering after a seek; this stub jumps from ended
                // straight to ready and reports nothing in other states.
                setState(STATE_READY);
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        state = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        loading(false);
        if (playWhenReady) {
            mp.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        loading(false);
        // Set without onPlayerStateChanged, where ExoPlayer also reports the move to idle.
        state = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException("MediaPlayer error " + what + "/" + extra);
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerError(error);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loading(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
        }
        return false;
    }

    private void loading(boolean isLoading) {
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onLoadingChanged(isLoading);
        }
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerStateChanged(playWhenReady, newState);
        }
    }
}
