/* Plain stand-in for the eduhdsdk live-classroom SDK (a service, not rebuilt here): events from a joined room. */
package com.eduhdsdk.interfaces;

public interface MeetingNotify {
    void onKickOut(int res);

    void onWarning(int code);

    void onClassBegin();

    void onClassDismiss();
}
