/*
 * Opens the .epub once in the constructor: container.xml gives the OPF path, a single pass over
 * the OPF fills the metadata, both manifest maps, the spine list and the cover href, and the NCX
 * named by the spine's toc attribute then fills the table of contents. All of that state is built
 * before the constructor returns, and any failure there closes the zip. After that, Uris map to
 * zip entry names through uriToHref. fetchResource and readText read the entries, and the chapter
 * methods navigate by spine index.
 */
package com.zaldavel.fineepublib.epubviewer.epub;

import android.net.Uri;
import android.util.Xml;

import com.zaldavel.fineepublib.epubviewer.ResourceResponse;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// An .epub file: META-INF/container.xml names the OPF (metadata, manifest, spine), the spine's toc the NCX.
// A resource of the book is addressed by the Uri http://localhost/<path in the .epub>.
public class Book {

    private static final String URI_PREFIX = "http://localhost/";

    /**
     * Open from the constructor until close(); every entry read goes through it.
     */
    protected ZipFile zip;
    private Metadata metadata = new Metadata();
    private HashMap<String, ManifestItem> manifestById = new HashMap<>();
    /**
     * Keyed by the resolved href (decoded, relative to the zip root, no anchor), the same form
     * uriToHref returns, so getMimeType can look a request up directly.
     */
    private HashMap<String, ManifestItem> manifestByHref = new HashMap<>();
    /**
     * Filled from itemrefs as they are read; an itemref whose idref is not yet in manifestById is
     * skipped.
     */
    private ArrayList<ManifestItem> spineItems = new ArrayList<>();
    private TableOfContents tableOfContents = new TableOfContents();
    /**
     * The manifest item with a "cover-image" property wins; otherwise it is the item named by the
     * OPF's cover meta.
     */
    private String coverHref;

    public Book(String fileName) throws IOException {
        zip = new ZipFile(fileName);
        try {
            parseOpf(findOpfPath());
        } catch (XmlPullParserException e) {
            close();
            throw new IOException(e);
        } catch (IOException | RuntimeException e) {
            // The zip is closed on every failure path, so a half-read book never keeps the file
            // open.
            close();
            throw e;
        }
    }

    // releases the .epub file; the book reads nothing after it
    public void close() {
        try {
            // A failed close is only printed; callers are not told.
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return metadata.title;
    }

    public String getAuthor() {
        return metadata.author;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    // the cover image's Uri, or null
    public Uri getCoverUri() {
        return coverHref == null ? null : hrefToUri(coverHref);
    }

    // the reading order
    public ArrayList<ManifestItem> getSpineItems() {
        return spineItems;
    }

    public int getChapterCount() {
        return spineItems.size();
    }

    public TableOfContents getTableOfContents() {
        return tableOfContents;
    }

    // the spine index of the chapter the uri points into, or -1
    public int getChapterIndex(Uri uri) {
        String href = uriToHref(uri);
        for (int i = 0; i < spineItems.size(); i++) {
            if (spineItems.get(i).getHref().equalsIgnoreCase(href)) {
                return i;
            }
        }
        return -1;
    }

    public Uri getNextUri(Uri uri) {
        int index = getChapterIndex(uri);
        // Null both for a Uri outside the spine (-1) and for the last chapter.
        if (index < 0 || index + 1 >= spineItems.size()) {
            return null;
        }
        return hrefToUri(spineItems.get(index + 1).getHref());
    }

    public Uri getPreviousUri(Uri uri) {
        int index = getChapterIndex(uri);
        // index <= 0 covers both the first chapter and an unknown Uri.
        if (index <= 0) {
            return null;
        }
        return hrefToUri(spineItems.get(index - 1).getHref());
    }

    // the content of the resource, or null when the book has no such entry
    public ResourceResponse fetchResource(Uri uri) {
        String href = uriToHref(uri);
        // Unlike getChapterIndex, ZipFile.getEntry needs the exact, case-sensitive entry name.
        ZipEntry entry = zip.getEntry(href);
        if (entry == null) {
            return null;
        }
        try {
            // The stream reads straight from the zip, so the caller must close it and finish with
            // it before close().
            return new ResourceResponse(zip.getInputStream(entry), getMimeType(href));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // the resource as text ("" when the book has no such resource)
    public String readText(Uri uri) {
        ResourceResponse response = fetchResource(uri);
        if (response == null) {
            return "";
        }
        try (InputStream in = response.getInputStream()) {
            // Always decoded as UTF-8, whatever encoding the file declares.
            return IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // the uncompressed size of the entry, or 0
    protected long getSize(String href) {
        ZipEntry entry = zip.getEntry(href);
        // ZipEntry.getSize() returns -1 when the size is unknown; that case becomes 0 like a
        // missing entry.
        return entry == null || entry.getSize() < 0 ? 0 : entry.getSize();
    }

    public static Uri hrefToUri(String href) {
        return Uri.parse(URI_PREFIX + href);
    }

    // the path in the .epub (without #anchor) of a book Uri, or of a relative one such as "OEBPS/ch1.xhtml#a"
    public static String uriToHref(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    // the path without its #anchor and without "./" and "dir/../" steps
    public static String normalizeHref(String href) {
        if (href == null) {
            return null;
        }
        // Example: "OEBPS/text/../img/./a.png#x" loses "#x", then the loop keeps "OEBPS", pops
        // "text" on "..", skips "." and returns "OEBPS/img/a.png".
        if (href.indexOf('#') >= 0) {
            href = href.substring(0, href.indexOf('#'));
        }
        ArrayList<String> parts = new ArrayList<>();
        for (String part : href.split("/")) {
            if (part.equals("..")) {
                // A ".." with nothing left to pop is dropped, and empty parts (leading or doubled
                // slashes) are skipped, so the result never starts with "/".
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        return android.text.TextUtils.join("/", parts);
    }

    // href relative to the folder of the file at basePath, kept with its #anchor
    private static String resolve(String basePath, String href) {
        // Example: basePath "OEBPS/content.opf" and href "text/ch%201.xhtml#n" give folder
        // "OEBPS/", then "OEBPS/text/ch 1.xhtml" plus "#n"; the anchor is taken from the undecoded
        // href.
        String folder = basePath.lastIndexOf('/') >= 0 ? basePath.substring(0, basePath.lastIndexOf('/') + 1) : "";
        String anchor = href.indexOf('#') >= 0 ? href.substring(href.indexOf('#')) : "";
        // A null href (missing attribute) throws NullPointerException on the indexOf call above,
        // which the constructor turns into closing the book.
        return normalizeHref(folder + Uri.decode(href)) + anchor;
    }

    private String getMimeType(String href) {
        // The manifest's media-type is preferred; the extension is only a fallback, and anything
        // unknown is treated as XHTML.
        ManifestItem item = manifestByHref.get(href);
        if (item != null && item.getMediaType() != null) {
            return item.getMediaType();
        }
        String name = href.toLowerCase();
        if (name.endsWith(".css")) return "text/css";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".svg")) return "image/svg+xml";
        if (name.endsWith(".ttf") || name.endsWith(".otf")) return "application/x-font-ttf";
        return "application/xhtml+xml";
    }

    private XmlPullParser openXml(String href) throws IOException, XmlPullParserException {
        ZipEntry entry = zip.getEntry(href);
        if (entry == null) {
            throw new IOException("Missing " + href + " in " + zip.getName());
        }
        byte[] bytes;
        // The whole entry is read into memory, so the zip stream is closed before parsing starts.
        try (InputStream in = zip.getInputStream(entry)) {
            bytes = IOUtils.toByteArray(in);
        }
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take the encoding from the XML declaration.
        parser.setInput(new ByteArrayInputStream(bytes), null);
        return parser;
    }

    // the name of an element without its namespace prefix
    private static String name(XmlPullParser parser) {
        String name = parser.getName();
        // Without a colon indexOf is -1 and substring(0) keeps the whole name; "opf:item" gives
        // "item".
        return name.substring(name.indexOf(':') + 1);
    }

    private String findOpfPath() throws IOException, XmlPullParserException {
        XmlPullParser parser = openXml("META-INF/container.xml");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && name(parser).equals("rootfile")) {
                // Only the first rootfile counts.
                return parser.getAttributeValue(null, "full-path");
            }
        }
        throw new IOException("No rootfile in container.xml of " + zip.getName());
    }

    private void parseOpf(String opfPath) throws IOException, XmlPullParserException {
        XmlPullParser parser = openXml(opfPath);
        String tocId = null;
        String coverId = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = name(parser);
            // nextText reads the element's text and leaves the parser on its end tag; a field
            // stays open to later elements while it is still empty.
            if (name.equals("title") && metadata.title.isEmpty()) {
                metadata.title = parser.nextText().trim();
            } else if (name.equals("creator") && metadata.author.isEmpty()) {
                metadata.author = parser.nextText().trim();
            } else if (name.equals("identifier") && metadata.identifier.isEmpty()) {
                metadata.identifier = parser.nextText().trim();
            } else if (name.equals("meta") && "cover".equals(parser.getAttributeValue(null, "name"))) {
                coverId = parser.getAttributeValue(null, "content");
            } else if (name.equals("item")) {
                ManifestItem item = new ManifestItem(parser.getAttributeValue(null, "id"),
                        resolve(opfPath, parser.getAttributeValue(null, "href")),
                        parser.getAttributeValue(null, "media-type"));
                manifestById.put(item.getId(), item);
                // Duplicate ids or hrefs overwrite earlier entries in each map.
                manifestByHref.put(item.getHref(), item);
                String properties = parser.getAttributeValue(null, "properties");
                // A substring test, so any properties value containing "cover-image" counts.
                if (properties != null && properties.contains("cover-image")) {
                    coverHref = item.getHref();
                }
            } else if (name.equals("spine")) {
                tocId = parser.getAttributeValue(null, "toc");
            } else if (name.equals("itemref")) {
                ManifestItem item = manifestById.get(parser.getAttributeValue(null, "idref"));
                if (item != null) {
                    spineItems.add(item);
                }
            }
        }
        // Only used when no item carried the cover-image property.
        if (coverHref == null && coverId != null && manifestById.containsKey(coverId)) {
            coverHref = manifestById.get(coverId).getHref();
        }
        // Without a toc attribute or a matching item, the table of contents stays empty.
        if (tocId != null && manifestById.containsKey(tocId)) {
            parseNcx(manifestById.get(tocId).getHref());
        }
    }

    private void parseNcx(String ncxPath) throws IOException, XmlPullParserException {
        XmlPullParser parser = openXml(ncxPath);
        // Stack of navPoints whose end tag is not yet read; its top is the parent of a nested
        // point and the target of its text and content.
        ArrayList<NavPoint> open = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = name(parser);
                if (name.equals("navPoint")) {
                    NavPoint point = new NavPoint(parser.getAttributeValue(null, "id"));
                    String playOrder = parser.getAttributeValue(null, "playOrder");
                    // A missing playOrder becomes the point's position (size before adding + 1),
                    // so the first is 1; a non-numeric one throws NumberFormatException and fails
                    // the whole book.
                    point.setOrder(playOrder == null ? tableOfContents.size() + 1 : Integer.parseInt(playOrder.trim()));
                    tableOfContents.add(open.isEmpty() ? null : open.get(open.size() - 1), point);
                    open.add(point);
                } else if (name.equals("text") && !open.isEmpty() && open.get(open.size() - 1).getTitle() == null) {
                    open.get(open.size() - 1).setTitle(parser.nextText().trim());
                } else if (name.equals("content") && !open.isEmpty()) {
                    // Each content element overwrites the open point's href, resolved relative to
                    // the NCX's folder with its anchor kept.
                    open.get(open.size() - 1).setHref(resolve(ncxPath, parser.getAttributeValue(null, "src")));
                }
            } else if (event == XmlPullParser.END_TAG && name(parser).equals("navPoint")) {
                // Pops the point being closed, so the next sibling gets the same parent.
                open.remove(open.size() - 1);
            }
        }
    }
}
