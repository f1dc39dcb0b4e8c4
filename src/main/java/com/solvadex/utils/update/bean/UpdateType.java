/*
 * Integer constants 1 to 3, with no behavior of their own.
 */
package com.solvadex.utils.update.bean;

public class UpdateType {
    public static final int RN_UPDATE = 1;
    public static final int H5_UPDATE = 2;
    public static final int UPDATE_SUCCESS = 3;
}
