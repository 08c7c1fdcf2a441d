// Stands in for the Play APK-expansion downloader library (com.google.android.vending.expansion.downloader).
// The licensing server is not rebuilt: its stand-in always refuses, so no download ever runs.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

    public static final int FS_READABLE = 0;
    public static final int FS_DOES_NOT_EXIST = 1;
    public static final int FS_CANNOT_READ = 2;

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    // The app's OBB folder.
    public static String getSaveFilePath(Context c) {
        return c.getObbDir().getPath();
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    public static int getFileStatus(Context c, String fileName) {
        File file = new File(generateSaveFileName(c, fileName));
        if (!file.exists()) {
            return FS_DOES_NOT_EXIST;
        }
        return file.canRead() ? FS_READABLE : FS_CANNOT_READ;
    }

    public static boolean canWriteOBBFile(Context c) {
        File dir = c.getObbDir();
        return dir != null && dir.canWrite();
    }
}
