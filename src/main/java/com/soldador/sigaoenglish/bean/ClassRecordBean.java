/*
 * Recording result with a numeric status and a content string; status is 0 until it is set.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

/**
 * 上课录像：状态（0 未生成）与视频地址
 */
public class ClassRecordBean extends BaseData {
    private int status;
    /**
     * Stored as given; no check ties it to status.
     */
    private String content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
