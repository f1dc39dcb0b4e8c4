package com.solvadex.utils;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

/**
 * The channel written into the installed package, or null.
 */
public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        return apk == null ? null : ChannelReader.get(new File(apk));
    }
}
