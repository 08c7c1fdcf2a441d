/*
 * On inflation from XML, this button replaces its typeface with the Roboto asset that TypefaceUtil
 * resolves for the saved language, reusing the shared cached Typeface instance.
 */
package com.zaldavel.commonlibraries.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zaldavel.commonlibraries.util.assets.TypefaceUtil;

public class ButtonNormal extends AppCompatButton {

    public ButtonNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }


    private void applyTypeface(Context context) {
        setTypeface(TypefaceUtil.getInstance().getRobotoTypeface(context));
    }
}
