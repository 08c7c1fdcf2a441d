/*
 * Orders five text sizes and steps through them with next and prev, which stop at the ends instead
 * of wrapping.
 */
package com.zaldavel.domain.entity;

public enum FontSize {
    TextSizeOne("textSizeOne"),
    TextSizeTwo("textSizeTwo"),
    TextSizeThree("textSizeThree"),
    TextSizeFour("textSizeFour"),
    TextSizeFive("textSizeFive");

    /**
     * Cached once, since values() builds a new array on each call.
     */
    private static FontSize[] vals = values();

    private final String name;

    FontSize(String s) {
        name = s;
    }

    public boolean equalsName(String otherName){
        // (otherName == null) check is not needed because name.equals(null) returns false
        return otherName != null && name.equals(otherName);
    }

    /**
     * TextSizeFour steps to TextSizeFive, and TextSizeFive stays where it is.
     */
    public FontSize next(){
        return (this.ordinal()+1) >= vals.length ?
                vals[vals.length-1] : vals[(this.ordinal()+1)%vals.length];
    }

    /**
     * TextSizeTwo has ordinal 1, so 1 - 1 <= 0 returns TextSizeOne, and TextSizeOne stays there.
     */
    public FontSize prev(){
        return (this.ordinal()-1) <= 0 ?
                vals[0] : vals[(this.ordinal()-1)%vals.length];
    }

    public String toString(){
        return this.name;
    }
}
