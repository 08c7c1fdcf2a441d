package com.zaldavel.fineepublib.epubviewer.jsepub;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import com.zaldavel.fineepublib.epubviewer.epub.Book;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// A book for the vertical reader: each chapter's html with the app's stylesheet and the reader's script, and
// progress figures measured in chapter sizes (bytes of the chapters' files).
public class JSBook extends Book {

    // the app's stylesheet (css/Style0001.css of the assets, served by the web view)
    private static final String STYLE_URL = "http://localhost/css/Style0001.css";

    // the functions the reader calls on the page; each style function swaps one class of <body>
    private static final String SCRIPT =
            "var readerClasses = {fontSize: '%s', readerColor: '%s', typeFace: '%s', lineHeight: '%s'};\n"
                    + "function swapBodyClass(kind, name) {\n"
                    + "  var body = document.body;\n"
                    + "  if (readerClasses[kind]) body.classList.remove(readerClasses[kind]);\n"
                    + "  if (name) body.classList.add(name);\n"
                    + "  readerClasses[kind] = name;\n"
                    + "}\n"
                    + "function setFontSize(name) { swapBodyClass('fontSize', name); }\n"
                    + "function setLineHeight(name) { swapBodyClass('lineHeight', name); }\n"
                    + "function changeReaderColor(name) { swapBodyClass('readerColor', name); }\n"
                    + "function changeTypeFace(name) { swapBodyClass('typeFace', name); }\n"
                    + "function navigateToHashTag(id) {\n"
                    + "  var element = document.getElementById(id);\n"
                    + "  if (element) element.scrollIntoView();\n"
                    + "}\n"
                    + "function scrollToSearchResult(id) {\n"
                    + "  var element = document.getElementById(id);\n"
                    + "  if (element) element.scrollIntoView({block: 'center'});\n"
                    + "}\n"
                    + "if (window.JsPictureListener) JsPictureListener.onRenderStarted();\n"
                    + "window.addEventListener('load', function() {\n"
                    + "  if (!window.JsPictureListener) return;\n"
                    + "  var first = document.body.querySelector('[id]');\n"
                    + "  if (first) JsPictureListener.onStartTag(first.id);\n"
                    + "  JsPictureListener.onPageRendered();\n"
                    + "});\n";

    /**
     * Case-insensitive; only the first match is used, so the additions go into the first opening
     * head tag.
     */
    private static final Pattern HEAD = Pattern.compile("<head[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 holds the tag's attributes with their leading space, put back unchanged around the
     * class.
     */
    private static final Pattern BODY = Pattern.compile("<body([^>]*)>", Pattern.CASE_INSENSITIVE);
    /**
     * The match ends just after the opening quote of an existing class value, so the reader
     * classes go first inside it.
     */
    private static final Pattern BODY_CLASS = Pattern.compile("class\\s*=\\s*[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * chapterStarts[i] is the sum of the sizes of chapters 0..i-1, and bookHeight is the sum of
     * all of them. Sizes 100, 300 and 600 give starts 0, 100, 400 and a height of 1000.
     */
    private long[] chapterStarts;
    private long bookHeight;

    public JSBook(String fileName) throws IOException {
        super(fileName);
        chapterStarts = new long[getChapterCount()];
        for (int i = 0; i < getChapterCount(); i++) {
            chapterStarts[i] = bookHeight;
            bookHeight += getSize(getSpineItems().get(i).getHref());
        }
    }

    /**
     * The chapter's html as the reader shows it: a &lt;base&gt; of the chapter's Uri (its images and styles are
     * fetched from the book), the app's stylesheet and the reader's script in &lt;head&gt;, and the style classes
     * on &lt;body&gt;.
     *
     * @param classes font size, reader colour, font name and line height classes, separated by single spaces
     *                (BookPref.getClasses()); an empty one stands for none
     */
    public String getPageHtml(Context context, Uri uri, String classes) {
        String html = readText(uri);
        // Four spaces are added and split keeps trailing empties (limit -1), so kinds always has
        // at least four entries: "big dark" gives "big", "dark", "", "". An empty name is false in
        // the script, so nothing is removed or added for it.
        String[] kinds = (classes + "    ").split(" ", -1);
        // The base comes first so that it precedes every relative URL in head. SCRIPT goes through
        // String.format, so any literal percent sign in it must be written %%.
        String head = "<base href=\"" + uri + "\"/>"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + STYLE_URL + "\"/>"
                + "<script type=\"text/javascript\">"
                + String.format(SCRIPT, kinds[0], kinds[1], kinds[2], kinds[3])
                + "</script>";

        Matcher headMatcher = HEAD.matcher(html);
        if (headMatcher.find()) {
            // The additions go right after the opening tag, ahead of the chapter's own head
            // content.
            html = html.substring(0, headMatcher.end()) + head + html.substring(headMatcher.end());
        } else {
            html = "<head>" + head + "</head>" + html;
        }

        Matcher bodyMatcher = BODY.matcher(html);
        if (bodyMatcher.find()) {
            String attributes = bodyMatcher.group(1);
            Matcher classMatcher = BODY_CLASS.matcher(attributes);
            if (classMatcher.find()) {
                // Existing classes stay, after a space. readerClasses starts with the same names,
                // so the first style change removes them.
                attributes = attributes.substring(0, classMatcher.end()) + classes + " " + attributes.substring(classMatcher.end());
            } else {
                attributes = " class=\"" + classes + "\"" + attributes;
            }
            // bodyMatcher ran on the html after the head insertion, so its offsets fit this
            // string. Without a body tag, only the head additions are made.
            html = html.substring(0, bodyMatcher.start()) + "<body" + attributes + ">" + html.substring(bodyMatcher.end());
        }
        return html;
    }

    // the part of the book (in percent of its size) before the chapter
    public float getStartPercent(Uri uri) {
        int index = getChapterIndex(uri);
        // A Uri outside the spine, or a book whose chapters are all empty, gives 0 instead of a
        // division by zero.
        if (index < 0 || bookHeight == 0) {
            return 0;
        }
        // With the sizes above, the third chapter starts at 400 * 100 / 1000 = 40%.
        return chapterStarts[index] * 100f / bookHeight;
    }

    // the chapter's size
    public long getPageCount(Uri uri) {
        // The size is in bytes, the unit of getBookHeight, not a count of pages.
        return getSize(uriToHref(uri));
    }

    // the sum of the chapters' sizes
    public long getBookHeight() {
        return bookHeight;
    }

    // the first word of the chapter's text (chapterUri: the chapter's Uri as a string)
    public String getFirstWord(String chapterUri) {
        String html = readText(Uri.parse(chapterUri));
        Matcher bodyMatcher = BODY.matcher(html);
        if (bodyMatcher.find()) {
            // The text is cut after the body tag so that head text such as the title is not taken.
            html = html.substring(bodyMatcher.end());
        }
        // Tags become spaces so words in adjacent elements don't run together, and fromHtml then
        // decodes entities. (?s) lets a tag span lines. A text with no words gives "".
        String text = Html.fromHtml(html.replaceAll("(?s)<[^>]*>", " ")).toString().trim();
        return text.isEmpty() ? "" : text.split("\\s+")[0];
    }
}
