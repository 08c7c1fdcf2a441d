/*
 * Finds query in input while ignoring the seven code points that stripDiacritics removes. It walks
 * input one character at a time and compares each kept character with the next query character.
 */
package com.zaldavel.androidofflinelibrary.search.searcher;

public class DiacriticInSensitiveSearcher extends BaseSearcher {

    private static String stripDiacritics(String str) {

        str = str.replaceAll("\u0650", "");
        str = str.replaceAll("\u0651", "");
        str = str.replaceAll("\u0652", "");
        str = str.replaceAll("\u064e", "");
        str = str.replaceAll("\u064f", "");

        str = str.replaceAll("\u064d", "");
        str = str.replaceAll("\u064b", "");
        return str;
    }

    public SearchIndex search(String input, String query, int searchFrom) {
        SearchIndex result = new SearchIndex(-1, -1);
        int matchesCount = 0;
        for (int charIndex = searchFrom; charIndex < input.length(); charIndex++) {
            String singelCharCurrentInput = stripDiacritics(input.substring(charIndex, charIndex + 1));
            // characters that are only diacritics are skipped
            if (singelCharCurrentInput.equals(""))
                continue;
            if (singelCharCurrentInput.equals(query.substring(matchesCount, matchesCount + 1))) {
                if (matchesCount == 0) {
                    result.start = charIndex;
                }
                matchesCount++;
                if (matchesCount == query.length()) {
                    result.end = charIndex + 1;
                    return result;
                }
            } else {
                // a partial match failed: look again from the character after its start
                if (matchesCount > 0)
                    charIndex = result.start;
                matchesCount = 0;
            }
        }
        // Reset is needed because start may still hold the beginning of an abandoned partial
        // match.
        result.start = -1;
        result.end = -1;
        return result;
    }
}
