/*
 * Lists the selectable fonts, each paired with a token string that toString returns and equalsName
 * compares against. None is the default in BookPref.
 */
package com.zaldavel.domain.entity;

public enum FontName {
    None(""),
    Vazir("vazir"),
    Nazanin("nazanin"),
    DroidKufi("droidkufi"),
    NormalAR("NormalAR"),
    NormalAR2("NormalAR2"),
    NormalFA("NormalFA"),
    NormalFA2("NormalFA2"),
    NormalEN("NormalEN"),
    NormalEN2("NormalEN2"),
    HeadingAR("HeadingAR"),
    HeadingAR2("HeadingAR2"),
    HeadingFA("HeadingFA"),
    HeadingFA2("HeadingFA2"),
    HeadingEN("HeadingEN"),
    HeadingEN2("HeadingEN2"),
    Symbols("Symbols"),
    Symbols2("Symbols2"),
    Hadith("Hadith"),
    Hadith2("Hadith2"),
    Qoran("Qoran"),
    Qoran2("Qoran2"),
    Special("Special"),
    Special2("Special2");

    private final String name;

    FontName(String s) {
        name = s;
    }

    /**
     * Matches the token, not the constant name, and is case-sensitive, so Vazir matches "vazir"
     * but not "Vazir".
     */
    public boolean equalsName(String otherName){
        // (otherName == null) check is not needed because name.equals(null) returns false
        return otherName != null && name.equals(otherName);
    }

    /**
     * Returns the token, which BookPref.getClasses places in its style string.
     */
    public String toString(){
        return this.name;
    }

}
