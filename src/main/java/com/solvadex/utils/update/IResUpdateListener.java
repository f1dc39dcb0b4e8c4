package com.solvadex.utils.update;

import android.content.Context;

/**
 * Update res file
 */

public interface IResUpdateListener {

    /**
     *Start update
     */
    void onUpdating();

    /**
     *Update fail
     */
    void onUpdateFail();

    /**
     *Update success
     */
    void onUpdateSuccess(Context context);

}
