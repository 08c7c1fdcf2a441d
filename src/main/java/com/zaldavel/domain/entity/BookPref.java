/*
 * Holds one book's display settings (font, text size, line spacing, reader colour) and its
 * last-seen index and percent. PrefManagerSync turns instances into JSON and back through Gson.
 * Gson writes each enum by its constant name, so renaming a constant means stored values no longer
 * match it.
 */
package com.zaldavel.domain.entity;

public class BookPref {

    private FontName fontName = FontName.None;
    private int lastSeenIndex = 0;
    private FontSize fontSize = FontSize.TextSizeTwo;
    private LineSpace lineSpace = LineSpace.LineSpace2;
    private ReaderColor readerColor = ReaderColor.None;
    private float lastSeenPercent = 0;

    /**
     * Note that lineSpace is the last parameter, after lastSeenPercent, unlike the field order.
     */
    public BookPref(FontName fontName, int lastSeenIndex, FontSize fontSize, ReaderColor readerColor, float lastSeenPercent, LineSpace lineSpace) {
        this.fontName = fontName;
        this.lastSeenIndex = lastSeenIndex;
        this.fontSize = fontSize;
        this.readerColor = readerColor;
        this.lastSeenPercent = lastSeenPercent;
        this.lineSpace = lineSpace;
    }

    /**
     * Keeps every field at its initializer default. Gson uses this no-argument constructor when
     * reading, so fields absent from stored JSON keep these defaults.
     */
    public BookPref(){
    }

    /**
     * Joins the four style tokens with single spaces. For example, TextSizeThree, Cream, Vazir and
     * LineSpace4 give "textSizeThree cream vazir lineHeight4".
     */
    public String getClasses(){
        return fontSize.toString() + " " + readerColor.toString() + " " + fontName.toString() + " " + lineSpace.toString();
    }

    public FontName getFontName() {
        return fontName;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public int getLastSeenIndex() {
        return lastSeenIndex;
    }

    public float getLastSeenPercent() {
        return lastSeenPercent;
    }

    public LineSpace getLineSpace() {
        return lineSpace;
    }

    public ReaderColor getReaderColor() {
        return readerColor;
    }

    public void setFontName(FontName fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLastSeenIndex(int lastSeenIndex) {
        this.lastSeenIndex = lastSeenIndex;
    }

    public void setLastSeenPercent(float lastSeenPercent) {
        this.lastSeenPercent = lastSeenPercent;
    }

    public void setLineSpace(LineSpace lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setReaderColor(ReaderColor readerColor) {
        this.readerColor = readerColor;
    }

    /**
     * Enums print as their token strings, not their constant names.
     */
    @Override
    public String toString() {
        return "BookPref{" +
                "fontName=" + fontName +
                ", lastSeenIndex=" + lastSeenIndex +
                ", fontSize=" + fontSize +
                ", lineSpace=" + lineSpace +
                ", readerColor=" + readerColor +
                ", lastSeenPercent=" + lastSeenPercent +
                '}';
    }
}
