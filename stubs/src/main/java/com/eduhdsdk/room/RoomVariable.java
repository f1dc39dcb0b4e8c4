/* Plain stand-in for the eduhdsdk live-classroom SDK (a service, not rebuilt here): kick-out reasons. */
package com.eduhdsdk.room;

public class RoomVariable {
    public static final int Kickout_ChairmanKickout = 0;
    public static final int Kickout_Repeat = 1;
}
