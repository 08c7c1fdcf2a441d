/*
 * Keeps search state in one shared instance created on the first getInstance call: a current event
 * set by callers, plus a map that holds only the most recently stored keyword's event. Storing a
 * new keyword or clearing empties the old result lists in place, so anyone else holding those same
 * lists sees them emptied.
 */
package com.zaldavel.androidofflinelibrary.ui.search.holders;

import java.util.HashMap;

public class SearchResultHolder {


    private SearchEventHolder currentEvent;

    private HashMap eventMap;

    private static SearchResultHolder instance;


    private void clearCurrentEvent() {
        if (currentEvent != null)
            if (currentEvent.getResults() != null) {

                currentEvent.getResults().clear();
                currentEvent.setResults(null);
                currentEvent = null;
            }
    }

    private void clearEventMap() {

        if (eventMap != null)
            if (eventMap.keySet().toArray()[0] != null) {
                Object key = eventMap.keySet().toArray()[0];
                if (((SearchEventHolder) eventMap.get(key)).getResults() != null)
                    ((SearchEventHolder) eventMap.get(key)).getResults().clear();
                ((SearchEventHolder) eventMap.get(key)).setResults(null);
                eventMap = null;
            }
    }


    public static SearchResultHolder getInstance() {
        if (instance == null)
            instance = new SearchResultHolder();
        return instance;
    }


    /*
    Clears both the current event and the single keyed event in the map.
     */
    public void clear() {

        clearCurrentEvent();
        clearEventMap();
    }


    public SearchEventHolder getCurrentEvent() {

        if (currentEvent == null)
            return null;
        else return currentEvent;
    }

    /**
     * Returns null both before any putEvent and for any keyword other than the last one stored.
     */
    public SearchEventHolder getEvent(String keyword) {
        if (eventMap == null)
            return null;
        else return (SearchEventHolder) eventMap.get(keyword);
    }


    public void setCurrentEvent(SearchEventHolder event) {
        this.currentEvent = event;
    }


    /**
     * Replacing the map drops the previous keyword: after putEvent("a", h1) then putEvent("b",
     * h2), getEvent("a") returns null and h1.getResults() is null.
     */
    public void putEvent(String keyword, SearchEventHolder holder) {

        if (eventMap != null)
            clearEventMap();

        eventMap = new HashMap(1);
        eventMap.put(keyword, holder);
    }
}
