/* Stand-in for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves: one stored record of logs kept for a later send. */
package com.aliyun.sls.android.sdk;

public class LogEntity {
    private Long id;
    private String store;
    private String jsonString;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
