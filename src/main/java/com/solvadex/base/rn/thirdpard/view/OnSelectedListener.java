/*
 * Callback that delivers the selected entries as a ReturnData list.
 */
package com.solvadex.base.rn.thirdpard.view;

import java.util.ArrayList;

/**
 * 回调
 */
public interface OnSelectedListener {

    void onSelected(ArrayList<ReturnData> datas);

}
