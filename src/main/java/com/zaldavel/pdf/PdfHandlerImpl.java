/*
 * Hands a PDF file, by path, either to another app through an ACTION_VIEW intent or to the
 * platform's PdfRenderer for drawing its pages.
 */
package com.zaldavel.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;

import java.io.File;
import java.io.IOException;

public class PdfHandlerImpl implements PdfHandler {

    @Override
    public void openPdf(Context context, String path) {
        // a file:// Uri is handed to the viewer; the VM policy that forbids exposing one is lifted
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
        // Needed because the context passed in need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public PdfRenderer openDocument(Context context, String path) throws IOException {
        // Opened read-only; on success the PdfRenderer takes ownership of the descriptor.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            return new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            // Closed here on failure so the file is not left open.
            descriptor.close();
            throw e;
        }
    }
}
