/*
 * Orders five line heights, each with a token string, and steps through them with next and prev,
 * which clamp at the first and last.
 */
package com.zaldavel.domain.entity;

public enum LineSpace {
    LineSpace1("lineHeight1"),
    LineSpace2("lineHeight2"),
    LineSpace3("lineHeight3"),
    LineSpace4("lineHeight4"),
    LineSpace5("lineHeight5");

    private static LineSpace[] vals = values();

    private final String name;

    LineSpace(String s) {
        name = s;
    }

    public boolean equalsName(String otherName){
        // (otherName == null) check is not needed because name.equals(null) returns false
        return otherName != null && name.equals(otherName);
    }

    public String toString(){
        return this.name;
    }

    /**
     * LineSpace4 gives LineSpace5, and LineSpace5 gives itself.
     */
    public LineSpace next(){
        return (this.ordinal()+1) >= vals.length ?
                vals[vals.length-1] : vals[(this.ordinal()+1)%vals.length];
    }

    /**
     * LineSpace3 has ordinal 2, so 2 - 1 = 1 passes the check and returns LineSpace2. LineSpace2
     * and LineSpace1 both give LineSpace1.
     */
    public LineSpace prev(){
        return (this.ordinal()-1) <= 0 ?
                vals[0] : vals[(this.ordinal()-1)%vals.length];
    }
}
