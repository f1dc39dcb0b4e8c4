/*
 * Hands out one shared GSLogClient configured for the log store a name selects. Every builder call
 * reconfigures that single instance with the project name and the chosen store, so a caller holds
 * whichever store the latest call set. configGSLogSendListener attaches a send listener to the
 * same instance.
 */
package com.dalnora.log;

import android.text.TextUtils;

import com.dalnora.builder.GSConstants;

public class GSLogClientFactory {
    private static final String LOG_PROJECT = "axx-logs";
    private static GSLogClient client;

    /**
     * 生产GSLogClient
     */
    public static GSLogClient buildLogClient(String storeName) {
        // Checks run in order on substrings: "performance-test" selects the performance store,
        // "user-log-action" the click store, and an empty or unmatched name the page store.
        if (TextUtils.isEmpty(storeName)) {
            return createPageLogClient();
        } else if (storeName.contains("performance")) {
            return createPerformanceClient();
        } else if (storeName.contains("user-log-action")) {
            return createClickClient();
        } else {
            return createPageLogClient();
        }
    }

    private static GSLogClient createPageLogClient() {
        String logStore = "user-log";
        if (GSConstants.Companion.getP().getDebug()) {
            // In debug mode the store gets a -test suffix, so user-log becomes user-log-test.
            logStore = logStore + "-test";
        }
        return createGSLogClient(logStore);
    }

    private static GSLogClient createClickClient() {
        String logStore = "user-log-action";
        if (GSConstants.Companion.getP().getDebug()) {
            logStore = logStore + "-test";
        }
        return createGSLogClient(logStore);
    }

    private static GSLogClient createPerformanceClient() {
        String logStore = "performance";
        if (GSConstants.Companion.getP().getDebug()) {
            logStore = logStore + "-test";
        }
        return createGSLogClient(logStore);
    }

    private static synchronized GSLogClient createGSLogClient(String logStore) {
        if (client == null) {
            client = new GSLogClient();
        }
        client.setProjectName(LOG_PROJECT);
        client.setLogStoreName(logStore);
        return client;
    }

    public static void configGSLogSendListener(IGSLogSendListener listener) {
        if (client == null) {
            client = new GSLogClient();
        }
        client.setOnGSLogSendListener(listener);
    }
}
