/*
 * Integer status constants, -1 and 1 through 4, as plain values without logic.
 */
package com.solvadex.utils.update.status;

public class UpdateStatus {
    public static final int UN_PRE = -1;
    public static final int UN_CHECKING = 1;
    public static final int CHECKING = 2;
    public static final int UPDATE_DIALOG = 3;
    public static final int UPDATING = 4;

}
