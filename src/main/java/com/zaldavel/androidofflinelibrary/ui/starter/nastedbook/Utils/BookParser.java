/*
 * Fills in a book model's author, title and cover from its file when they are missing, choosing
 * the format from the path's extension. For EPUB files, one Book is opened only when some field is
 * missing; the later steps share it, and it is closed at the end. A stored cover path is read
 * through the FileManager instead. The same model object is updated and returned.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaldavel.domain.entity.Cat3Model;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.pdf.PdfHandler;
import com.zaldavel.pdf.PdfHandlerImpl;

import java.io.IOException;

public abstract class BookParser {

    public static Cat3Model fillBookDetails(Context context, Cat3Model book, FileManager fileManager, int imageHeight, int imageWidth) throws IOException {
        Book epubBook = null;

        // Extensions are matched case-sensitively, so a path ending in ".PDF" or any other suffix
        // returns the model untouched.
        if (book.getBookPath().endsWith(".pdf")) {
            // PDF details are not filled in; each missing field ends in a NullPointerException
            PdfHandler pdfHandler = new PdfHandlerImpl();
            if (!Utility.isNotEmpty(book.getBookAuthor())) {
                pdfHandler.openDocument(context, book.getBookPath());
                throw null;
            }
            if (!Utility.isNotEmpty(book.getBookName())) {
                pdfHandler.openDocument(context, book.getBookPath());
                throw null;
            }
            if (!Utility.isNotEmpty(book.getBookCover())) {
                pdfHandler.openDocument(context, book.getBookPath());
                Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                throw null;
            } else
                book.setCover(fileManager.readFileBytes(book.getBookCover()));

        } else if (book.getBookPath().endsWith(".epub")) {

            if (!Utility.isNotEmpty(book.getBookAuthor())) {
                epubBook = new Book(book.getBookPath());
                book.setBookAuthor(epubBook.getAuthor());
            }

            if (!Utility.isNotEmpty(book.getBookName())) {
                if (epubBook == null)
                    epubBook = new Book(book.getBookPath());
                book.setBookName(epubBook.getTitle());
            }

            if (!Utility.isNotEmpty(book.getBookCover())) {
                if (epubBook == null)
                    epubBook = new Book(book.getBookPath());
                book.setCover(Utility.getCoverBytes(epubBook));
            } else book.setCover(fileManager.readFileBytes(book.getBookCover()));

            // Closed only when one of the steps above opened it; if author, title and cover path
            // are all present, no EPUB file is opened.
            if (epubBook != null)
                epubBook.close();
        }

        return book;

    }
}
