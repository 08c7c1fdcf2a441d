package com.zaldavel.domain.entity;

/**
 * None has an empty name, so getClasses gets only its separating space from it.
 */
public enum ReaderColor {
    None(""),
    Cream("cream"),
    Black("black"),
    Grey("grey");

    private final String name;

    ReaderColor(String s) {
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
