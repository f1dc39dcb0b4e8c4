/*
 * Holds one demonstration video as a title and a URL string, both unchecked and null until set.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

/**
 * 示范视频
 */
public class VideoInfo extends BaseData {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
