/* Plain stand-in for the eduhdsdk live-classroom SDK (a service, not rebuilt here): the SDK's own progress dialog, which this stand-in never shows. */
package com.eduhdsdk.tools;

public class Tools {
    public static void HideProgressDialog() {
    }
}
