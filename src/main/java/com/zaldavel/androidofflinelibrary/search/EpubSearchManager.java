/*
 * Searches EPUB books, or the html of one chapter, for a query with the searcher picked at
 * construction. For each book, searchInBooks walks the spine in order and flattens every chapter
 * into PlainText. findHits finds the hits in the lowercased searchText, and one list of
 * SearchInfoHolder per book is emitted, each holding a highlighted snippet cut from the readable
 * text. searchInHtml uses the same PlainText offset maps to wrap each hit of one chapter's html in
 * a span. The work runs only when an Observable is subscribed.
 */
package com.zaldavel.androidofflinelibrary.search;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;
import com.zaldavel.androidofflinelibrary.search.searcher.BaseSearcher;
import com.zaldavel.androidofflinelibrary.search.searcher.DiacriticInSensitiveSearcher;
import com.zaldavel.androidofflinelibrary.search.searcher.NormalSearcher;
import com.zaldavel.androidofflinelibrary.search.searcher.SearchIndex;
import com.zaldavel.androidofflinelibrary.search.searcher.WordByWordDiacriticInSensitiveSearcher;
import com.zaldavel.androidofflinelibrary.util.StringUtil;
import com.zaldavel.commonlibraries.constant.Config;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

public class EpubSearchManager {

    /**
     * Characters of plain text kept on each side of a hit; a hit at 100..105 keeps text 70..135.
     */
    private static final int SNIPPET_LENGTH = 30;
    /**
     * Names are padded with spaces so that contains(" " + name + " ") matches whole names only: "
     * b " is not found in " big ". Tags in this list add no word-separating space to the plain
     * text.
     */
    private static final String INLINE_TAGS = " a b i u em strong span font sup sub small big abbr ";
    /**
     * Opening tags of these elements drop everything up to their matching end tag from the plain
     * text.
     */
    private static final String SKIPPED_TAGS = " head script style ";

    /**
     * Set once by a constructor; findHits asks it for the next match from an offset.
     */
    private BaseSearcher searcher;

    public EpubSearchManager(boolean ignoreDiacritic) {
        this(ignoreDiacritic ? Config.SearchMode.WordByWordDiacriticInSensitive : Config.SearchMode.Normal);
    }

    public EpubSearchManager(Config.SearchMode searchMode) {
        switch (searchMode) {
            case DiacriticInSensitive:
                searcher = new DiacriticInSensitiveSearcher();
                break;
            case WordByWordDiacriticInSensitive:
                searcher = new WordByWordDiacriticInSensitiveSearcher();
                break;
            // Any other mode, Normal included, uses NormalSearcher.
            default:
                searcher = new NormalSearcher();
        }
    }

    /**
     * Emits one list per book that opens, in the order of books, then completes. A book that fails
     * to open is logged and emits nothing. A search unsubscribed midway emits nothing for that
     * book.
     */
    public Observable<ArrayList<SearchInfoHolder>> searchInBooks(final String[] books, final String query) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<SearchInfoHolder>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SearchInfoHolder>> subscriber) {
                for (String book : books) {
                    searchBook(book, query, subscriber);
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<ArrayList<SearchInfoHolder>> searchInBook(final String book, final String query) {
        return searchInBooks(new String[]{book}, query);
    }

    // marks every hit in the chapter's html with an element of id search_<n>, n counting the hits from 0
    public Observable<String> searchInHtml(final String html, final String query) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // markHits runs at subscription, and its one result is emitted before completion.
                subscriber.onNext(markHits(html, query));
                subscriber.onCompleted();
            }
        });
    }

    private void searchBook(String bookPath, String query, Subscriber<? super ArrayList<SearchInfoHolder>> subscriber) {
        Book book;
        try {
            book = new Book(bookPath);
        } catch (IOException e) {
            Logger.e("searchBook %s: %s", bookPath, e.toString());
            return;
        }

        // Maps each lowercased, normalised nav point href to a title; when several nav points
        // share an href, the first one's title is kept.
        HashMap<String, String> chapterTitles = new HashMap<>();
        for (NavPoint navPoint : book.getTableOfContents().getNavPoints()) {
            String href = Book.normalizeHref(navPoint.getContentSrc()).toLowerCase(Locale.US);
            if (!chapterTitles.containsKey(href)) {
                chapterTitles.put(href, navPoint.getTitle());
            }
        }

        String bookTitle = book.getTitle();
        // Carried across the loop: a spine item with no entry of its own reuses the last title
        // found before it. Before any title is found, only the book title is used.
        String chapterTitle = null;
        ArrayList<SearchInfoHolder> results = new ArrayList<>();
        for (ManifestItem chapter : book.getSpineItems()) {
            // Checked before every chapter so that a cancelled search stops early, closes the book
            // and emits nothing.
            if (subscriber.isUnsubscribed()) {
                book.close();
                return;
            }
            String href = chapter.getHref();
            // Both sides are lowercased, so hrefs that differ only in case still match.
            if (chapterTitles.containsKey(href.toLowerCase(Locale.US))) {
                chapterTitle = chapterTitles.get(href.toLowerCase(Locale.US));
            }
            // For example "Book - Chapter 2", or just "Book" until a chapter title is known.
            String title = chapterTitle == null ? bookTitle : bookTitle + " - " + chapterTitle;

            PlainText plainText = new PlainText(book.readText(Book.hrefToUri(href)));
            // Counts this chapter's hits from 0, in the same order as findHits returns them, as
            // markHits numbers its search_<n> ids for the same text.
            int n = 0;
            // Hit offsets come from searchText but the snippet is cut from text, which relies on
            // both strings having the same length.
            for (SearchIndex hit : findHits(plainText.searchText, query)) {
                results.add(new SearchInfoHolder(bookPath, title, href, getSnippet(plainText.text, hit), n++));
            }
        }
        book.close();
        // each book's results at once, an empty list too, so that the count is shown
        subscriber.onNext(results);
    }

    /**
     * Collects successive matches from left to right. An empty query returns no hits at once
     * rather than searching.
     */
    private ArrayList<SearchIndex> findHits(String text, String query) {
        ArrayList<SearchIndex> hits = new ArrayList<>();
        if (query.length() == 0) {
            return hits;
        }
        int from = 0;
        while (from < text.length()) {
            SearchIndex hit = searcher.search(text, query, from);
            // A negative start means no further match.
            if (hit.start < 0) {
                break;
            }
            // Zero-length matches are not reported.
            if (hit.end > hit.start) {
                hits.add(hit);
            }
            // The next search starts at the hit's end, but always at least one past its start, so
            // the loop advances: a hit at 5..9 resumes at 9, and an empty one at 5..5 resumes at
            // 6.
            from = Math.max(hit.end, hit.start + 1);
        }
        return hits;
    }

    /**
     * For a hit at 10..14 in a 200-character text: start is 0, end is 44, and the snippet is "..."
     * + text[0..44) + "...". The yellow span then covers 13..17, where the 3 skips the leading
     * dots. The dots are added even at the text's ends.
     */
    private static SpannableString getSnippet(String text, SearchIndex hit) {
        int start = Math.max(0, hit.start - SNIPPET_LENGTH);
        int end = Math.min(text.length(), hit.end + SNIPPET_LENGTH);
        SpannableString snippet = new SpannableString("..." + text.substring(start, end) + "...");
        snippet.setSpan(new BackgroundColorSpan(Color.YELLOW), 3 + hit.start - start, 3 + hit.end - start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return snippet;
    }

    private String markHits(String html, String query) {
        PlainText plainText = new PlainText(html);
        ArrayList<SearchIndex> hits = findHits(plainText.searchText, query);
        StringBuilder result = new StringBuilder(html);
        // from the last hit to the first, so that the html offsets of the earlier hits stay valid
        for (int n = hits.size() - 1; n >= 0; n--) {
            // htmlStarts gives the html offset of the hit's first character, and htmlEnds gives
            // the offset just past its last one, so an entity such as &amp; is wrapped whole.
            int start = plainText.htmlStarts[hits.get(n).start];
            int end = plainText.htmlEnds[hits.get(n).end - 1];
            // a hit spread over several tags is marked up to its first tag
            int nextTag = html.indexOf('<', start);
            if (nextTag >= 0 && nextTag < end) {
                end = nextTag;
            }
            // The closing tag goes in first, at the larger offset, so start still points at the
            // same html.
            result.insert(end, "</span>");
            // The id number is the hit's index in document order, counting from 0.
            result.insert(start, "<span id=\"search_" + n + "\" class=\"search_result\" style=\"background-color: yellow;\">");
        }
        return result.toString();
    }

    // the text of a chapter's html (tags, head, scripts and styles removed, entities decoded), with the html
    // offsets each character comes from; searchText is the text lowercased and normalised as the queries are
    private static class PlainText {
        String text;
        String searchText;
        /**
         * htmlStarts[k] and htmlEnds[k] are the html offsets where the k-th plain character begins
         * and ends (exclusive). Every appended character consumes at least one html character, so
         * html.length() + 1 entries are enough.
         */
        int[] htmlStarts;
        int[] htmlEnds;

        PlainText(String html) {
            StringBuilder builder = new StringBuilder();
            htmlStarts = new int[html.length() + 1];
            htmlEnds = new int[html.length() + 1];
            int i = 0;
            while (i < html.length()) {
                char c = html.charAt(i);
                if (c == '<') {
                    // Comments are dropped whole; an unclosed comment drops the rest of the html.
                    if (html.startsWith("<!--", i)) {
                        int close = html.indexOf("-->", i);
                        i = close < 0 ? html.length() : close + 3;
                        continue;
                    }
                    int close = html.indexOf('>', i);
                    // An unclosed '<' ends the plain text there.
                    if (close < 0) {
                        break;
                    }
                    // Keeps the tag name after an optional slash and spaces, lowercased: "/P"
                    // becomes "p", and "div class=\"a\"" becomes "div".
                    String name = html.substring(i + 1, close).replaceAll("(?s)^/?\\s*([a-zA-Z0-9:]*).*$", "$1")
                            .toLowerCase(Locale.US);
                    // Only opening tags count, not end tags or tags ending in "/>". Skipping jumps
                    // to the '>' of the matching end tag; if there is no end tag, the rest of the
                    // html is skipped.
                    if (html.charAt(i + 1) != '/' && html.charAt(close - 1) != '/' && SKIPPED_TAGS.contains(" " + name + " ")) {
                        int end = html.indexOf("</" + name, close);
                        close = end < 0 ? html.length() - 1 : html.indexOf('>', end);
                        if (close < 0) {
                            break;
                        }
                    }
                    // Nothing is added when the text already ends in a space, so a row of block
                    // tags yields one space. The space maps to the tag's own offset for both start
                    // and end.
                    if (!INLINE_TAGS.contains(" " + name + " ")
                            && (builder.length() == 0 || builder.charAt(builder.length() - 1) != ' ')) {
                        // a block tag separates words, as one space
                        htmlStarts[builder.length()] = i;
                        htmlEnds[builder.length()] = i;
                        builder.append(' ');
                    }
                    i = close + 1;
                    continue;
                }
                int next = i + 1;
                if (c == '&') {
                    int semicolon = html.indexOf(';', i);
                    // An entity is decoded only when its ';' follows within 9 characters;
                    // otherwise the '&' is kept as it is. For example "&#233;" becomes 'é', ending
                    // after the ';'.
                    if (semicolon > i && semicolon - i < 10) {
                        c = decodeEntity(html.substring(i + 1, semicolon));
                        next = semicolon + 1;
                    }
                }
                // Line breaks and tabs, decoded ones included, become ' ', and a run of them
                // collapses to one, so "&nbsp; x" gives a single space.
                if (Character.isWhitespace(c)) {
                    c = ' ';
                    // a run of white space counts as one space
                    if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
                        i = next;
                        continue;
                    }
                }
                htmlStarts[builder.length()] = i;
                htmlEnds[builder.length()] = next;
                builder.append(c);
                i = next;
            }
            text = builder.toString();

            // Characters are lowercased one at a time, so searchText keeps text's length and hit
            // offsets still index text and the offset maps.
            StringBuilder lowerCase = new StringBuilder(text.length());
            for (int j = 0; j < text.length(); j++) {
                lowerCase.append(Character.toLowerCase(text.charAt(j)));
            }
            searchText = lowerCase.toString();
            if (Config.searchNormalizer == Config.SearchNormalizer.ReplacePersianWithArabic) {
                searchText = StringUtil.normalizeArabicChars(searchText);
            }
        }

        /**
         * A malformed number and any name other than the five below decode to a space.
         */
        private static char decodeEntity(String entity) {
            try {
                if (entity.startsWith("#x") || entity.startsWith("#X")) {
                    return (char) Integer.parseInt(entity.substring(2), 16);
                }
                if (entity.startsWith("#")) {
                    return (char) Integer.parseInt(entity.substring(1));
                }
            } catch (NumberFormatException e) {
                return ' ';
            }
            switch (entity) {
                case "amp":
                    return '&';
                case "lt":
                    return '<';
                case "gt":
                    return '>';
                case "quot":
                    return '"';
                case "apos":
                    return '\'';
                default:
                    return ' ';
            }
        }
    }
}
