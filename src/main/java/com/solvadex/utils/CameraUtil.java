/*
 * Helpers for taking photos with the system camera and finding the resulting file. takePhoto
 * stores its output path in a static field, and getResultPhotoPath later returns that path if the
 * file exists, so the two must be called in that order. openCamera passes a content URI from
 * FileProvider instead and does not set that field. When no stored file exists,
 * resolvePhotoFromIntent tries, in order, a content resolver row, the Intent's data URI and an
 * inline bitmap, which it saves under the given directory. The createTempFile methods make
 * uniquely named files in the public DCIM directory.
 */
package com.solvadex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 使用ACTION_IMAGE_CAPTURE拍照得到的bitmap是缩略图， 需要把文件保存到sd卡后再显示
 *
 */
public final class CameraUtil {
    private static final String TAG = "MicroMsg.SDK.CameraUtil";
    /**
     * Output path of the last takePhoto call; null until then, and kept across later calls.
     */
    private static String filePath = null;

    private CameraUtil() {

    }

    /**
     * 拍照
     *
     * @param activity 上下文
     * @param path     要保存的文件路径
     * @param fName    要保存的文件名
     * @param req      请求码
     * @return true 启动拍照成功，false 启动拍照失败
     */
    public static boolean takePhoto(Activity activity, String path, String fName, int req) {
        boolean bRet = false;
        // path and fName are joined without a separator, so path must end with one, for example
        // "/sdcard/pics/" + "a.jpg".
        filePath = path + fName;

        // 下面这句指定调用相机拍照后的照片存储的路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File vFile = new File(path);
        // If the directory is missing, no camera is launched and the method returns false.
        if (vFile.exists()) {
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            try {
                // If no activity can handle the capture intent, the exception is caught and false
                // is returned.
                activity.startActivityForResult(intent, req);
                bRet = true;
            } catch (ActivityNotFoundException ex) {
            }
        }
        return bRet;
    }

    /**
     * 从文件路径解码图片
     *
     * @param imageUrl 图片路径
     * @return Bitmap（内存中的图片数据）
     */
    public static Bitmap getBitmapFromUrl(String imageUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes at full size; BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(imageUrl);
    }

    public static void openCamera(Activity activity, int requestCode, File currentPhotoFile) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app resolves the intent, or no file is given, nothing is launched, and the
        // caller is not told.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            if (currentPhotoFile != null) {
                // The authority is applicationId + ".fileProvider" and must match a provider
                // declared for the app.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        GSBaseConstants.applicationId + ".fileProvider",
                        currentPhotoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }


    public static File createTempFile() throws Exception{
        String imageFileName = getPhotoFileNameJPEGNoEnd();
        File storageDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        } else {
            if (storageDir.isFile()) {
                storageDir.delete();
            }
        }
        // File.createTempFile inserts random digits between prefix and suffix, so two photos taken
        // in the same second still get different names.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
    public static String createTempFile(String extName) throws Exception{
        String imageFileName = getPhotoFileNameJPEGNoEnd();
        File storageDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        } else {
            if (storageDir.isFile()) {
                storageDir.delete();
            }
        }
        // extName is given without a dot, for example "png" becomes ".png".
        File image = File.createTempFile(imageFileName, "."+extName, storageDir);
        return image.getPath();
    }

    private static String getPhotoFileNameJPEGNoEnd() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date);
    }


    /**
     * 获取拍照结果的照片路径，优先使用拍照前指定的文件
     *
     * @param data 拍照后调用手机摄像头返回到onActivityResult中的Intent对象
     * @return String 照片路径
     */
    public static String getResultPhotoPath(Context ctx, Intent data, String favorite) {
        // A file written by the camera at the stored path takes priority over anything in the
        // returned Intent.
        if (null != filePath && new File(filePath).exists()) {
            return filePath;
        } else {
            return resolvePhotoFromIntent(ctx, data, favorite);
        }

    }


    /**
     * 从返回的Intent中解析照片路径
     *
     *
     * @param data      拍照后调用手机摄像头返回到onActivityResult中的Intent对象
     * @param favorite  保存目录
     * @return String 照片路径
     */
    public static String resolvePhotoFromIntent(Context ctx, Intent data, String favorite) {
        String photoPath = null;

        // Any null argument yields null without touching the resolver.
        if (null == ctx || null == data || null == favorite) {
            LogUtil.e("resolvePhotoFromIntent fail, invalid argument");
            return null;
        }
        Uri uri = Uri.parse(data.toURI());
        Cursor cu = ctx.getContentResolver().query(uri, null, null, null, null);

        // A non-empty cursor is read first. Otherwise the data URI's path is used, but only if a
        // file exists there; otherwise an "inline-data" action means the bitmap comes in the
        // extras.
        if (cu != null && cu.getCount() > 0) {
            try {
                cu.moveToFirst();
                int pathIndex = cu.getColumnIndex(MediaStore.Images.Media.DATA);
                int oriIndex = cu.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                photoPath = cu.getString(pathIndex);
                // A missing column gives index -1, and getString then throws after the path is
                // read.
                LogUtil.e("orition: " + cu.getString(oriIndex));
                LogUtil.d("photo from resolver, path:" + photoPath);
            } catch (Exception e) {

            }
        } else if (data.getData() != null) {
            photoPath = data.getData().getPath();

            File photoFile = new File(photoPath);
            if (!photoFile.exists()) {
                photoPath = null;
            }
        } else if (null != data.getAction() && data.getAction().equals("inline-data")) {
            try {
                // The file name is the MD5 digest of the current timestamp plus ".jpg", appended
                // directly to favorite, so favorite must end with a separator.
                String saveName = MD5.getMessageDigest(DateFormat.format(
                        "yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()).
                        toString().
                        getBytes()) + ".jpg";

                photoPath = favorite + saveName;

                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                File photoFile = new File(photoPath);

                if (!photoFile.exists()) {
                    photoFile.createNewFile();
                }

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                if (null != bmp) {
                    // The bitmap is written as PNG data, and the quality value has no effect for
                    // PNG. A null bitmap leaves an empty file.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                }
                bos.close();

                LogUtil.d("photo image from data, path:" + photoPath);
            } catch (Exception e) {
                // photoPath has already been set at this point, so it is returned even when
                // writing the file failed.
                LOGGER.log(CameraUtil.class.getSimpleName(), e);
            }
        } else {
            LogUtil.e("resolve photo from intent failed");
        }
        // The cursor is closed whichever branch ran, including when it had no rows.
        if (null != cu) {
            cu.close();
        }
        return photoPath;
    }
}
