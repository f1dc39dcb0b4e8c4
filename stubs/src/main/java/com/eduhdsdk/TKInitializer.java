/* Plain stand-in for the eduhdsdk live-classroom SDK (a service, not rebuilt here): start-up. */
package com.eduhdsdk;

import android.app.Application;

public class TKInitializer {
    public static void init(Application app) {
    }
}
