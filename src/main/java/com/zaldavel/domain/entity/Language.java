package com.zaldavel.domain.entity;

/**
 * toString gives the short code, e.g. PERSIAN gives "fa". equalsName compares against that code,
 * not the constant name.
 */
public enum Language {
    ENGLISH("en"),
    PERSIAN("fa"),
    ARABIC("ar"),
    GERMAN("de"),
    SPANISH("spa"),
    FRENCH("fr"),
    ITALIAN("it");

    private final String name;

    Language(String s) {
        name = s;
    }

    public boolean equalsName(String otherName){
        // (otherName == null) check is not needed because name.equals(null) returns false
        return otherName != null && name.equals(otherName);
    }

    public String toString(){
        return this.name;
    }
}
