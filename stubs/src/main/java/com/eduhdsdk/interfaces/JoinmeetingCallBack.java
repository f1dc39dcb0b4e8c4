/* Plain stand-in for the eduhdsdk live-classroom SDK (a service, not rebuilt here): the answer to a join, as a code (0 joined). */
package com.eduhdsdk.interfaces;

public interface JoinmeetingCallBack {
    void callBack(int code);
}
