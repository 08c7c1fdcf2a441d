/*
 * Maps Farsi keheh and Farsi yeh to Arabic kaf and yeh and leaves all other characters unchanged.
 */
package com.zaldavel.androidofflinelibrary.util;

public abstract class StringUtil {

    public static String normalizeArabicChars(String inputString) {
        inputString = inputString.replace("\u06a9", "\u0643");
        inputString = inputString.replace("\u06cc", "\u064a");
        return inputString;
    }
}
