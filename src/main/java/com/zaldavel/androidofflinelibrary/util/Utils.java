/*
 * Writes a file or a whole directory tree into a zip archive at a target path. zipPath opens the
 * archive, then either recurses through addFolderToZip for a directory or writes one entry for a
 * single file. Data is copied in 2048-byte chunks. Any exception is caught and reported as false.
 */
package com.zaldavel.androidofflinelibrary.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class Utils {

    public static String getFileName(String filePath) {
        // Takes the last "/" segment: "a/b/c.epub" gives "c.epub"; for "a/b/" the trailing empty
        // part is dropped, so it gives "b".
        String[] sections = filePath.split("/");

        return sections[sections.length -1];
    }

    public static boolean zipPath(String sourcePath, String zipFilePath) {
        boolean state = true;

        File path = new File(sourcePath);
        try {
            FileOutputStream fos = new FileOutputStream(zipFilePath);
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
            byte data[] = new byte[2048];
            BufferedInputStream origin;

            if (path.isDirectory()) {
                // The length of the parent path plus one is the prefix to cut, so entries keep the
                // folder's own name: for "/s/book", the file "/s/book/x.html" becomes the entry
                // "book/x.html".
                addFolderToZip(zos, path, path.getParent().length() + 1);
            } else {
                FileInputStream fi = new FileInputStream(sourcePath);
                origin = new BufferedInputStream(fi, 2048);
                // A single file is stored under its bare name with no folders.
                zos.putNextEntry(new ZipEntry(getFileName(sourcePath)));
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1){
                    zos.write(data, 0, count);
                }
                origin.close();
            }
            // Closing the stream writes the archive's central directory; until then the zip is
            // incomplete.
            zos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives false; whatever was already written to the target file stays on
            // disk.
            state = false;
        }
        return state;
    }

    private static void addFolderToZip(ZipOutputStream zipOutputStream, File folder, int len) throws IOException {
        byte data[] = new byte[2048];
        BufferedInputStream origin;

        // Only files become entries, so empty subdirectories do not appear in the archive.
        for (File file : folder.listFiles()) {
            if (file.isDirectory()){
                addFolderToZip(zipOutputStream, file, len);
            } else {
                String unmodifiedFilePath = file.getPath();
                // Every file shares the prefix length computed for the top folder, so nested files
                // keep their full path below it.
                String relativePath = unmodifiedFilePath.substring(len);
                Log.i("ZIP SUBFOLDER", "Relative Path : " + relativePath);
                FileInputStream fileInputStream = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fileInputStream, 2048);
                zipOutputStream.putNextEntry(new ZipEntry(relativePath));
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1){
                    zipOutputStream.write(data, 0, count);
                }
                origin.close();
            }
        }
    }
}
