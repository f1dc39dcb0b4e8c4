/*
 * Holds the address of a lesson's preview courseware as a single string, null until set.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

/**
 * 预习课件地址
 */
public class PreviewLessonBean extends BaseData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
