/*
 * Static entry points that open an EPUB in the reader activity chosen by Config.epubViewerType.
 * NORMAL picks EpubViewerActivity, SLIDE picks EpubSliderActivity, and any other value picks
 * EpubVerticalActivity. Both methods pass the book path as "book_address"; one adds a "nav_point"
 * index, the other a "last_page" string. Only the last-page method catches a failed launch,
 * showing a short toast instead.
 */
package com.zaldavel.androidofflinelibrary.ui.epub;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.EpubSliderActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.oldviewer.EpubViewerActivity;
import com.zaldavel.commonlibraries.constant.Config;

public abstract class EpubHelper {

    public static void openBookAtNavPoint(Context context, String bookAddress, int navPoint) {

        Intent intent;

        // Same mapping as in openBookAtLastPage; a viewer type added to one switch and not the
        // other would open different readers depending on the entry point.
        switch (Config.epubViewerType) {

            case NORMAL:
                intent = new Intent(context, EpubViewerActivity.class);
                break;
            case SLIDE:
                intent = new Intent(context, EpubSliderActivity.class);
                break;
            default:
                intent = new Intent(context, EpubVerticalActivity.class);
        }

        intent.putExtra("book_address", bookAddress);
        // EpubSliderActivity reads this with a default of 0 and uses it as the starting chapter
        // index.
        intent.putExtra("nav_point", navPoint);
        context.startActivity(intent);
    }

    public static void openBookAtLastPage(Context context, String bookAddress, String lastPage) {

        Intent intent;

        switch (Config.epubViewerType) {

            case NORMAL:
                intent = new Intent(context, EpubViewerActivity.class);
                break;
            case SLIDE:
                intent = new Intent(context, EpubSliderActivity.class);
                break;
            default:
                intent = new Intent(context, EpubVerticalActivity.class);
        }

        intent.putExtra("book_address", bookAddress);
        // EpubSliderActivity turns this href into a chapter index through the loaded book, which
        // replaces the nav_point start.
        intent.putExtra("last_page", lastPage);
        // Any exception from startActivity, not only a missing activity, ends in the toast and is
        // not rethrown.
        try
        {
            context.startActivity(intent);
        }catch (Exception ex)
        {
            Toast.makeText(context, R.string.A,Toast.LENGTH_SHORT).show();
        }
    }
}
