/*
 * On inflation from XML, this text view replaces its typeface with the same Roboto Regular asset
 * that ButtonNormal uses, taken from TypefaceUtil's shared cache.
 */
package com.zaldavel.commonlibraries.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaldavel.commonlibraries.util.assets.TypefaceUtil;

public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        setTypeface(TypefaceUtil.getInstance().getRobotoTypeface(context));
    }
}
