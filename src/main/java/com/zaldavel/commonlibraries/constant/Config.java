/*
 * Holds the app's fixed display and search settings as static final enum constants, so changing a
 * setting means editing its value here and rebuilding. Each setting picks one enum value: vertical
 * EPUB swiping, numeric counters, word-by-word diacritic-insensitive search with
 * ReplacePersianWithArabic normalizing, a tabbed start screen, page bookmarks, and both Normal and
 * Tree TOC types. The class is abstract and has no instances.
 */
package com.zaldavel.commonlibraries.constant;

public abstract class Config {
    public enum EpubSwipeType {
        NORMAL,
        SLIDE,
        VERTICAL
    }

    public enum CounterType {
        Number,
        Percent
    }

    public enum SearchMode {
        Normal,
        DiacriticInSensitive,
        WordByWordDiacriticInSensitive
    }

    public enum SearchNormalizer {
        None,
        ReplacePersianWithArabic
    }

    public enum AppStarterType {
        Normal,
        Tabbed
    }

    public enum BookmarkType {
        Page,
        Percent
    }

    public enum TocType {
        Normal,
        Tree
    }
    public static final EpubSwipeType epubViewerType = EpubSwipeType.VERTICAL;
    public static final CounterType counterType = CounterType.Number;
    public static final SearchMode searchMode = SearchMode.WordByWordDiacriticInSensitive;
    public static final SearchNormalizer searchNormalizer = SearchNormalizer.ReplacePersianWithArabic;
    /**
     * Normal, or Tabbed mode
     */
    public static final AppStarterType appStarterType = AppStarterType.Tabbed;
    public static final BookmarkType bookmarkType = BookmarkType.Page;
    public static final TocType tocType = TocType.Normal;
    public static final TocType treeTocType = TocType.Tree;
}
