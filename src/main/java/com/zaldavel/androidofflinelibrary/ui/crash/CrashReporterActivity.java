/*
 * Screen that emails crash logs whose location arrives in the "crash" extra. onCreate resolves a
 * private folder under SDUtil's storage path and reads the log path. The button handler zips the
 * logs into log.zip in that folder and builds a send intent. It attaches the zip through a
 * FileProvider URI only when zipping succeeded, then opens a chooser and finishes.
 */
package com.zaldavel.androidofflinelibrary.ui.crash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.SDUtil;
import com.zaldavel.androidofflinelibrary.util.Utils;

import java.io.File;

public class CrashReporterActivity extends Activity {

    private String baseDir, logZipPath, logsPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);

        baseDir = SDUtil.getStoragePath(this);
        // Without a storage path there is nowhere to write the zip, so the screen fails at
        // startup.
        if (null == baseDir) {
            throw new RuntimeException("WE CAN NOT COPY FILE TO YOUR PHONE");
        }
        baseDir += "/private";
        logZipPath = baseDir + "/log.zip";

        Bundle extras = getIntent().getExtras();
        // Throws if the activity was started with no extras at all.
        logsPath = extras.getString("crash");
    }

    public void sendCrashReportButtonMethod(View v) {

        boolean zipped = Utils.zipPath(logsPath, logZipPath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash-reports@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.c) + " carsh & bug");

        intent.putExtra(Intent.EXTRA_TEXT, "bug or crash description");
        if (zipped) {
            // The authority is the package name plus ".fileprovider" and has to match a provider
            // declared by the app; the read grant lets the chosen mail app open the file.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(logZipPath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(Intent.createChooser(intent, "Send mail..."));
        finish();
    }
}
