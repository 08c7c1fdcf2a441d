package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.preferences.PreferencesManager;
import com.zaldavel.androidofflinelibrary.util.FileAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

// The book content of the main expansion file (a zip) copied into the app's storage.
// The zip holds an entry "version" (the content version, a decimal number) and the books and covers;
// every file is stored flat as <storage>/private/content/<file name>, the name the catalogue gives it.
public class FileManager {

    // the expansion file's version code, as the starters check it
    private static final int expansionVersion = 103033;
    private static final String versionEntry = "version";

    private File contentDir;

    public FileManager(Context context) {
        contentDir = new File(SDUtil.getStoragePath(context) + "/private/content");
    }

    private ZipFile openExpansionFile(Context context) throws IOException {
        String fileName = Helpers.getExpansionAPKFileName(context, true, expansionVersion);
        return new ZipFile(Helpers.generateSaveFileName(context, fileName));
    }

    public boolean isCopyRequired(Context context) {
        return new PreferencesManager(context).getCurrentVersion() != getContentVersion(context);
    }

    public int getContentVersion(Context context) {
        try (ZipFile zip = openExpansionFile(context)) {
            InputStream in = zip.getInputStream(zip.getEntry(versionEntry));
            return Integer.parseInt(IOUtils.toString(in, "UTF-8").trim());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    // Copies every file of the expansion file, except its version, into the content folder
    public void initStorage(Context context) {
        contentDir.mkdirs();
        try (ZipFile zip = openExpansionFile(context)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().equals(versionEntry))
                    continue;
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(resolveFile(entry.getName()))) {
                    IOUtils.copy(in, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Deletes the content copied before
    public void releaseStorage(Context context) {
        FileAction.deleteRecursively(contentDir.getAbsolutePath());
    }

    // A stored file by its name; a path keeps only its last part
    public File resolveFile(String name) {
        return new File(contentDir, new File(name).getName());
    }

    public String resolvePath(String name) {
        return resolveFile(name).getAbsolutePath();
    }

    public String[] resolvePaths(String[] names) {
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = resolvePath(names[i]);
        }
        return paths;
    }

    public byte[] readFileBytes(String name) throws IOException {
        return FileUtils.readFileToByteArray(resolveFile(name));
    }
}
