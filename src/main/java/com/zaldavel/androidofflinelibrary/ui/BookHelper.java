/*
 * Opens a book according to its file extension: .epub goes to EpubHelper with the page or anchor,
 * and .pdf goes to PdfHandlerImpl, which gets no page or anchor. The checks are case-sensitive,
 * and any other extension does nothing.
 */
package com.zaldavel.androidofflinelibrary.ui;

import android.content.Context;

import com.zaldavel.androidofflinelibrary.ui.epub.EpubHelper;
import com.zaldavel.pdf.PdfHandlerImpl;

public abstract class BookHelper {

    public static void openBookAtPage(Context activity, String href, int page) {
        if (href.endsWith(".epub")) {
            EpubHelper.openBookAtNavPoint(activity, href, page);
        } else if (href.endsWith(".pdf")) {
            new PdfHandlerImpl().openPdf(activity, href);
        }
    }

    public static void openBookAtAnchor(Context activity, String href, String anchor) {

        if (href.endsWith(".epub")) {
            EpubHelper.openBookAtLastPage(activity, href, anchor);
        } else if (href.endsWith(".pdf")) {
            new PdfHandlerImpl().openPdf(activity, href);
        }

    }

}
