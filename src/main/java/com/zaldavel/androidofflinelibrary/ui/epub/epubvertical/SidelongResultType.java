/*
 * Names the two kinds of sidelong result: a table-of-contents entry or a bookmark.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

public enum  SidelongResultType {
    Toc,
    Bookmark
}
