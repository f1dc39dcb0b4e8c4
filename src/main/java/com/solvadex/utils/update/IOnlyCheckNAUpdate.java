package com.solvadex.utils.update;

/**
 * Update res file auto
 */

public interface IOnlyCheckNAUpdate extends IResUpdateListener{

    /**
     * update not available
     */
    void onNoUpdate();

}
