/*
 * Callback for a single pick, giving the chosen text and position.
 */
package com.solvadex.base.rn.thirdpard.view;

public interface OnItemSelectedListener {

    void onItemSelected(String text,int position);
}
