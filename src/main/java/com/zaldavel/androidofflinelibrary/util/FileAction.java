package com.zaldavel.androidofflinelibrary.util;

import java.io.File;
import java.io.FilenameFilter;

public abstract class FileAction {

    private static File newFile(String path) {
        return new File(path);
    }

    public static boolean isFile2(String path) {
        return newFile(path).isFile();
    }

    public static boolean isDirectory2(String path) {
        return newFile(path).isDirectory();
    }

    public static boolean canRead2(String path) {
        return newFile(path).canRead();
    }

    public static boolean canWrite2(String path) {
        return newFile(path).canWrite();
    }

    public static boolean exists2(String path) {
        return new File(path).exists();
    }

    public static String[] listNames(String directory, boolean showHidden) {
        if (showHidden) return newFile(directory).list();
        else {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return !s.startsWith(".");
                }
            };

            return newFile(directory).list(filter);
        }
    }

    public static boolean deleteRecursively(String item) {
        if (isFile2(item) && canRead2(item) && canWrite2(item))
            return newFile(item).delete();

        if (isDirectory2(item) && canRead2(item) && canWrite2(item)){
            String[] subNames = listNames(item, true);

            if (subNames.length == 0) {
                return newFile(item).delete();
            } else if (subNames.length > 0){
                for (int i = 0; i < subNames.length; i++) {
                    String children = item+File.separatorChar+ subNames[i];
                    if (isDirectory2(children))
                        deleteRecursively(children);
                    else if (isFile2(children))
                        newFile(children).delete();
                }

                return newFile(item).delete();
            }
        }

        return false;
    }

}
