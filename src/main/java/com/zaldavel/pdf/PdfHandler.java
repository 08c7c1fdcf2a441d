package com.zaldavel.pdf;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;

import java.io.IOException;

// Opens the PDF books of the catalogue.
public interface PdfHandler {

    // shows the PDF in a viewer app
    void openPdf(Context context, String path);

    // opens the PDF document for reading its pages
    PdfRenderer openDocument(Context context, String path) throws IOException;
}
