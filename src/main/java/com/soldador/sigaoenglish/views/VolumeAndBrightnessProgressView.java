/*
 * Overlay that shows a title, a percentage and a progress bar for volume or brightness. setType
 * picks the title. setBrightness takes a 0 to 1 fraction, and setVolume takes a raw level plus its
 * maximum. Both setters write the same text and bar, so the last call wins.
 */
package com.soldador.sigaoenglish.views;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldador.sigaoenglish.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频播放时 音量、亮度 的调节
 */
public class VolumeAndBrightnessProgressView extends LinearLayout {

    /**
     * These values are the only ones listed in the Type IntDef, so lint flags any other int passed
     * to setType.
     */
    public static final int TYPE_VOLUME = 0x01;
    public static final int TYPE_BRIGHTNESS = 0x02;

    private TextView tvTitle;
    private TextView tvPercentage;
    private ProgressBar progressBar;
    private ImageView ivIcon;

    public VolumeAndBrightnessProgressView(Context context) {
        // Delegates with null attrs so both constructors share initViews.
        this(context, null);
    }

    public VolumeAndBrightnessProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A non-null root with no flag attaches the inflated layout to this view.
        inflater.inflate(R.layout.volume_bright_progress, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPercentage = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * Any value other than the two constants leaves the title unchanged.
     */
    public void setType(@Type int type) {
        switch (type) {
            case TYPE_VOLUME:
                tvTitle.setText("音量");
                break;
            case TYPE_BRIGHTNESS:
                tvTitle.setText("亮度");
                break;
        }
    }

    /**
     * The text rounds up while the bar truncates. For sb 0.504, the text shows ceil(50.4) = 51%
     * and the bar gets 50.
     */
    public void setBrightness(float sb) {
        String str = (int) Math.ceil(sb * 100) + "%";
        tvPercentage.setText(str);

        progressBar.setProgress((int) (sb * 100));
    }

    /**
     * Example: volume 7 of 15 gives 46.67, shown as 46% with bar 46. maxVolume must be positive; 0
     * makes the float division NaN or infinity, which the int cast turns into 0 or
     * Integer.MAX_VALUE.
     */
    public void setVolume(int volume, int maxVolume) {
        float percent = ((float) volume / maxVolume) * 100;
        tvPercentage.setText((int)percent + "%");

        progressBar.setProgress((int) percent);
    }

    /**
     * SOURCE retention means the check is done only by lint and tools; nothing is enforced at
     * runtime.
     */
    @IntDef({TYPE_VOLUME, TYPE_BRIGHTNESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
