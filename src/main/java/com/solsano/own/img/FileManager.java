/*
 * Builds image folder paths under external storage. Each method returns null unless that storage
 * is mounted, so callers must check for null.
 */
package com.solsano.own.img;

import android.os.Environment;

import com.solsano.own.common.CommonData;

/**
 * 操作文件工具类
 */

public class FileManager {

    /**
     * Any state other than mounted, such as removed or read-only, gives false.
     */
    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getImgFolderPath() {
        if (checkSDCard()) {

            // The images folder gets a leading dot after the base directory.
            return Environment.getExternalStorageDirectory() + "/" + CommonData.BASE_DIR
                    + "/." + CommonData.IMAGES;
        } else
            return null;

    }

    public static String getMyImgFolderPath() {
        if (checkSDCard()) {

            // Like the method above, this returns null
            // without mounted storage.
            return Environment.getExternalStorageDirectory() + "//sxgd/sxfnandroid/data/cache/image";
        } else
            return null;

    }
}
