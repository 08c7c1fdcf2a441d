package com.zaldavel.fineepublib.epubviewer.epub;

import java.util.ArrayList;

// The NCX table of contents.
public class TableOfContents {

    private ArrayList<NavPoint> navPoints = new ArrayList<>();

    // every entry in reading order, the nested ones after their parent (getDepth() > 0, also in the parent's getChildren())
    public ArrayList<NavPoint> getNavPoints() {
        return navPoints;
    }

    public int size() {
        return navPoints.size();
    }

    void add(NavPoint parent, NavPoint point) {
        if (parent != null) {
            parent.getChildren().add(point);
            point.setDepth(parent.getDepth() + 1);
        }
        navPoints.add(point);
    }
}
