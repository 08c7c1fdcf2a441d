/*
 * Starts hidden as GONE after the parent applies the Iran Sans typeface, and becomes visible only
 * when text is passed through this String overload of setText.
 */
package com.zaldavel.commonlibraries.views;

import android.content.Context;
import android.util.AttributeSet;

public class AutoHideTextView extends TextViewNormal {

    public AutoHideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        hideView();
    }

    private void hideView() {
        setVisibility(GONE);
    }

    public void setText(String text) {
        setVisibility(VISIBLE);
        super.setText(text);
    }
}
