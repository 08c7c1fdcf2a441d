/*
 * Finds query in input word by word. Both strings are split on single spaces, and words are
 * compared with an Arabic-locale Collator at PRIMARY strength, so only primary differences between
 * letters count. search looks for an input word equal to the first query word, matchWords
 * recursively checks the following words, and computeEnd turns the matched run of words into an
 * end offset.
 */
package com.zaldavel.androidofflinelibrary.search.searcher;

import java.text.Collator;
import java.util.Locale;

public class WordByWordDiacriticInSensitiveSearcher extends BaseSearcher {

    /**
     * Adds each word's length plus one separator, then drops the last separator. Example: for
     * words "ab", "cd", "ef", start word 1, count 2 and searchStart 3, the result is 3+3+3-1 = 8.
     */
    private int computeEnd(String[] wordsInput, int startWordIndex, int wordsCount, int searchStart) {
        int end = searchStart;

        for (int c = startWordIndex; c < startWordIndex + wordsCount; c++) {
            end += wordsInput[c].length() + 1;
        }
        end--;
        return end;
    }

    private boolean matchWords(Collator collator, String[] words_input, String[] words_query, int indexWordInput, int indexWordQuery) {
        if (words_input.length <= indexWordInput + 1)
            return false;
        if (words_query.length <= indexWordQuery + 1)
            return false;

        if (collator.compare(words_input[indexWordInput + 1], words_query[indexWordQuery + 1]) == 0) {
            if (words_query.length <= indexWordQuery + 2)//if there is no more word in query to match so found
                return true;
            else
                return matchWords(collator, words_input, words_query, indexWordInput + 1, indexWordQuery + 1);
        }
        return false;
    }


    public SearchIndex search(String input, String query, int searchFrom) {
        SearchIndex result = new SearchIndex(-1, -1);
        String currentTarget = input.substring(searchFrom, input.length());
        Collator instance = Collator.getInstance(new Locale("ar"));
        instance.setStrength(Collator.PRIMARY);

        String[] words_input = currentTarget.split(" ");
        String[] words_query = query.split(" ");

        for (int i = 0; i < words_input.length; i++) {
            if (instance.compare(words_input[i], words_query[0]) == 0) {
                if (words_query.length <= 1) {
                    result.start = searchFrom;
                    result.end = searchFrom + words_input[i].length();
                    return result;
                }
                if (matchWords(instance, words_input, words_query, i, 0)) {
                    result.start = searchFrom;
                    result.end = computeEnd(words_input, i, words_query.length, searchFrom);
                    return result;
                }
            }
            // Keeps searchFrom at the absolute offset of the next word; empty strings from
            // repeated spaces still add 1, so offsets stay aligned.
            searchFrom += words_input[i].length() + 1;
        }

        return result;
    }
}
