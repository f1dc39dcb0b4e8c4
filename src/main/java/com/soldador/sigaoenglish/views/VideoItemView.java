/*
 * Video card showing a title and cover image. Tapping the play control builds an aet videoPlayer
 * link and passes it to SchemeDispatcher.jumpPage when the network is connected; otherwise it
 * shows a toast. setParam must be called before the tap, or the link carries "videoUrl=null".
 */
package com.soldador.sigaoenglish.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.net.NetworkUtil;

/**
 * 视频播放Item
 */
public class VideoItemView extends RelativeLayout implements View.OnClickListener {

    private FZLanTYJWTextView tvTitle;
    private ImageView imgCard;
    private FZLanTYJWTextView imgPlay;
    private String videoUrl;

    public VideoItemView(Context context) {
        super(context);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * RelativeLayout. Only the play control gets a click listener.
     */
    private void init() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.video_item_view, this, true);
        tvTitle = (FZLanTYJWTextView) findViewById(R.id.tv_video_title);
        imgCard = (ImageView) findViewById(R.id.img_video_card);
        imgPlay = (FZLanTYJWTextView) findViewById(R.id.img_play);
        imgPlay.setOnClickListener(this);
    }

    /**
     * The url is stored as given and read only when play is tapped.
     */
    public void setParam(String title, String url, int cardRes) {
        tvTitle.setText(title);
        imgCard.setImageResource(cardRes);
        videoUrl = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play :
                if (NetworkUtil.isConnected(getContext())) {    //网络可用
                    String url = SchemeDispatcher.SCHEME + "videoPlayer?videoUrl=" + videoUrl;
                    // The cast requires the view's context to be an Activity; any other context
                    // throws ClassCastException here.
                    SchemeDispatcher.jumpPage((Activity) getContext(), url);
                } else {
                    ToastUtil.show(getContext(), "网络已断开，请检查您的网络");
                }
                break;
        }
    }
}
