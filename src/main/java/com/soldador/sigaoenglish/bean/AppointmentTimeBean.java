/*
 * Holds a set of time strings split into three lists, forenoon, afternoon and night, each returned
 * and replaced by reference and null until set.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

import java.util.ArrayList;

/**
 * Description:具体时间
 */

public class AppointmentTimeBean extends BaseData {

    private ArrayList<String> afternoons;
    private ArrayList<String> forenoons;
    private ArrayList<String> nights;

    public ArrayList<String> getAfternoons() {
        return afternoons;
    }

    public void setAfternoons(ArrayList<String> afternoons) {
        this.afternoons = afternoons;
    }

    public ArrayList<String> getForenoons() {
        return forenoons;
    }

    public void setForenoons(ArrayList<String> forenoons) {
        this.forenoons = forenoons;
    }

    public ArrayList<String> getNights() {
        return nights;
    }

    public void setNights(ArrayList<String> nights) {
        this.nights = nights;
    }
}
