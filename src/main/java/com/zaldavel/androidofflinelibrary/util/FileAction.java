/*
 * Static helpers that wrap string paths in File objects to answer existence, type and permission
 * checks, list directory names, and delete file trees.
 */
package com.zaldavel.androidofflinelibrary.util;

import java.io.File;
import java.io.FilenameFilter;

public abstract class FileAction {

    private static File newFile(String path) {
        return new File(path);
    }

    public static boolean isFile(String path) {
        return newFile(path).isFile();
    }

    public static boolean isDirectory(String path) {
        return newFile(path).isDirectory();
    }

    public static boolean canRead(String path) {
        return newFile(path).canRead();
    }

    public static boolean canWrite(String path) {
        return newFile(path).canWrite();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Hidden means the name starts with "."; as with File.list, the result is null if the path is
     * not a readable directory.
     */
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

    /**
     * Returns true only if the item itself was removed; the item must be readable and writable.
     * The results of deleting each child are ignored, so if any child remains, the final delete of
     * the directory fails.
     */
    public static boolean deleteRecursively(String item) {
        if (isFile(item) && canRead(item) && canWrite(item))
            return newFile(item).delete();

        if (isDirectory(item) && canRead(item) && canWrite(item)){
            String[] subNames = listNames(item, true);

            if (subNames.length == 0) {
                return newFile(item).delete();
            } else if (subNames.length > 0){
                for (int i = 0; i < subNames.length; i++) {
                    // For example, "/a" and "b" give "/a/b".
                    String children = item+File.separatorChar+ subNames[i];
                    if (isDirectory(children))
                        deleteRecursively(children);
                    else if (isFile(children))
                        newFile(children).delete();
                }

                return newFile(item).delete();
            }
        }

        // Reached for missing paths or for items that lack read or write permission.
        return false;
    }

}
