/*
 * Wraps a single boolean, false until set, read with isAppointmentClass and written with
 * setAppointmentClass.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

/**
 * Description:学生是否可预约课程
 */

public class CanAppointClassBean extends BaseData {
    private boolean isAppointmentClass;

    public boolean isAppointmentClass() {
        return isAppointmentClass;
    }

    public void setAppointmentClass(boolean appointmentClass) {
        isAppointmentClass = appointmentClass;
    }
}
