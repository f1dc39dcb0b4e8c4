/*
 * Shows a row of video cards over a background image that is picked by screen ratio. initView
 * inflates the layout, keeps the card container and sets the background. onActivityCreated then
 * fills the container from the list that getVideoList builds in code. Each card gets one of four
 * colours in turn, and only the outer cards get extra side margins.
 */
package com.soldador.sigaoenglish.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseFragment;
import com.soldador.sigaoenglish.bean.VideoInfo;
import com.soldador.sigaoenglish.util.ScreenUtil;
import com.soldador.sigaoenglish.views.VideoItemView;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {
    private LinearLayout layoutContainer;
    private ImageView imgBg;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // No parent is passed, so the inflated view is returned unattached and the base fragment
        // decides where it is placed.
        View mView = inflater.inflate(R.layout.fragment_video, null);
        layoutContainer = (LinearLayout) mView.findViewById(R.id.layout_container);
        imgBg = (ImageView) mView.findViewById(R.id.img_bg);
        // The 16:9 background is used only when ScreenUtil reports that ratio; any other screen
        // gets the default image.
        if (ScreenUtil.isScreenRatio16x9()) {
            imgBg.setImageResource(R.mipmap.bg_home_16x9);
        } else {
            imgBg.setImageResource(R.mipmap.bg_home);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<VideoInfo> videos = getVideoList();
        // The container is cleared only when there are videos, so an empty list leaves whatever
        // children the layout itself declares.
        if (videos != null && videos.size() > 0) {
            layoutContainer.removeAllViews();
            // The -1 is never used: for a non-negative index, i % 4 is always 0 to 3, so one of
            // the four branches always sets res.
            int res = -1;
            for (int i = 0; i < videos.size(); i++) {
                // The colours repeat every four cards: index 5 gives 5 % 4 = 1, which is blue, and
                // index 4 starts again at yellow.
                if (i % 4 == 0) {
                    res = R.mipmap.video_card_yellow;
                } else if (i % 4 == 1) {
                    res = R.mipmap.video_card_blue;
                } else if (i % 4 == 2) {
                    res = R.mipmap.video_card_purple;
                } else if (i % 4 == 3) {
                    res = R.mipmap.video_card_green;
                }
                VideoInfo info = videos.get(i);
                VideoItemView itemView = new VideoItemView(getContext());
                itemView.setParam(info.getTitle(), info.getUrl(), res);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Only the first card gets a left margin and only the last gets a right one. With
                // a single video the first branch wins, so that card gets a left margin but no
                // right margin.
                if (i == 0) {
                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_44);
                } else if (i == videos.size() - 1) {
                    params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_44);
                }

                itemView.setLayoutParams(params);
                layoutContainer.addView(itemView);
            }
        }
    }

    /**
     * Builds a fixed list of five videos, each with a title and a stream URL, in display order.
     * The list is never null or empty, so the caller's check always passes.
     */
    private List<VideoInfo> getVideoList() {
        List<VideoInfo> list = new ArrayList<>();
        VideoInfo info = new VideoInfo();
        info.setTitle("FLY UP");
        info.setUrl("http://recordcdn.talk-cloud.net/8bbefbd7-f28f-42a7-8100-4af80d217beb-1193800269/record.mp4");
        list.add(info);

        info = new VideoInfo();
        info.setTitle("新概念英语9阶  lesson 83");
        info.setUrl("http://recordcdn.talk-cloud.net/0dfe2bbe-f4f6-430c-8364-4af93b71a5fb-1147842132/record.mp4");
        list.add(info);

        info = new VideoInfo();
        info.setTitle("新概念英语9阶  lesson 84");
        info.setUrl("http://recordcdn.talk-cloud.net/cd0d4f12-7f12-40d8-8a2e-042f91fc0c4a-2062162717/record.mp4");
        list.add(info);

        info = new VideoInfo();
        info.setTitle("新概念英语2  lesson 85");
        info.setUrl("http://recordcdn.talk-cloud.net/21e718c4-ae7b-4f5a-8016-23a3235c9cbf-1601530699/record.mp4");
        list.add(info);

        info = new VideoInfo();
        info.setTitle("新概念英语2  lesson 88");
        info.setUrl("http://recordcdn.talk-cloud.net/dec99ac6-e8c7-49a3-b96a-222500d5ed29-22850965/record.mp4");
        list.add(info);
        return list;
    }
}
