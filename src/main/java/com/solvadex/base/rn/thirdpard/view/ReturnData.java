package com.solvadex.base.rn.thirdpard.view;

/**
 * One chosen picker item: its text and its position.
 */
public class ReturnData {
    private String item;
    private int index;

    public String getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
