/*
 * Wraps a single boolean, false until set, read with isAdjustClass and written with
 * setAdjustClass.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

/**
 * Description:学生是否可调课
 */

public class CanAdjustClassBean extends BaseData {
    private boolean isAdjustClass;

    public boolean isAdjustClass() {
        return isAdjustClass;
    }

    public void setAdjustClass(boolean adjustClass) {
        isAdjustClass = adjustClass;
    }
}
