package com.zaldavel.androidofflinelibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Assert;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test and start-command helpers: the sample expansion file, waiting for the app's threads, reading the screen. */
public final class SampleLibrary {
    public static final long EXPANSION_SIZE = 291664381L;

    /** The device's shared storage, where Google Play puts OBB files (Robolectric has none by default). */
    public static void mountSharedStorage() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Places the sample expansion file where Google Play would: a sparse file with the content zip at its end. */
    public static File placeExpansionFile(Context context) throws Exception {
        mountSharedStorage();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write("1".getBytes());
            for (String dir : new String[]{"books", "covers"}) {
                // listFiles gives null, and this throws, if the sample folder is missing from the
                // working directory.
                for (File f : new File("src/test/resources/sample/" + dir).listFiles()) {
                    // Entries are flat, named by file name only. A name present in both books and
                    // covers makes ZipOutputStream throw ZipException on the duplicate entry.
                    zip.putNextEntry(new ZipEntry(f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                }
            }
        }
        File obb = new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, 103033)));
        obb.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            // The file is sparse: only the zip at its tail holds data. EXPANSION_SIZE must be at
            // least the zip's size, or the seek goes negative and throws.
            file.setLength(EXPANSION_SIZE);
            file.seek(EXPANSION_SIZE - bytes.size());
            file.write(bytes.toByteArray());
        }
        return obb;
    }

    /** Runs the main looper until the condition holds (the app copies and searches on its own threads). */
    public static boolean settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds. On timeout it returns false rather than
        // throwing, so callers assert on the result.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** A starter told, as the download service tells it, of a download that resumes and fails, then of one that
     *  fills the storage: no progress dialog stays showing after either. */
    public static void assertDownloadDialogsGo(IDownloaderClient starter) {
        starter.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        // The repeated downloading state is the resume.
        starter.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        starter.onDownloadStateChanged(IDownloaderClient.STATE_FAILED);
        Assert.assertFalse(dialogShowing());
        starter.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        starter.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_SDCARD_FULL);
        Assert.assertFalse(dialogShowing());
    }

    private static boolean dialogShowing() {
        // Robolectric lists every dialog ever shown, dismissed ones included, so only those still
        // showing count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    /** The texts of the visible TextViews under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Empty TextViews add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static File screenshot(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, and an existing screenshot of that name is
        // overwritten.
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
