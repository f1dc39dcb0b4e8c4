package com.solvadex.utils;

import android.content.Context;

import com.solvadex.base.GSBaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the application: the H5 and RN resource folders and assets copied to the cache.
 */
public class FileUtil {

    /**
     * Copies the asset of that name into the cache dir. False when there is no such asset.
     */
    public static boolean copyAssetAndWrite(String fileName) {
        Context context = GSBaseApplication.getApplication();
        File out = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getAssets().open(fileName); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LOGGER.log("FileUtil", e);
            return false;
        }
    }

    /**
     * The folder the H5 resource pack is unzipped into, made if missing.
     */
    public static String getH5ResourceDir() {
        return dir("h5");
    }

    /**
     * The folder the RN resource pack is unzipped into, made if missing.
     */
    public static String getRnResourceDir() {
        return dir("rn");
    }

    private static String dir(String name) {
        File dir = new File(getFilesDir(GSBaseApplication.getApplication()), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    public static String readTextFile(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
