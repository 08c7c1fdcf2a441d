package com.zaldavel.androidofflinelibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.commonlibraries.util.assets.TypefaceUtil;

/**
 * this view use for apply custom typeface for textView just like {@link com.zaldavel.commonlibraries.views.TextViewNormal} but in library
 * */
public class ZaldavelTextView extends AppCompatTextView {
    /*
    * constructor view with set attributes and apply font style, create new object from this with code is not implement
    * */
    public ZaldavelTextView(Context context, AttributeSet attrs) {
        //call super view constructor
        super(context, attrs);
        //apply font style
        applyFontAttributes(context, attrs);
    }

    /*
    * apply font attribute for given text view
    * */
    private void applyFontAttributes(Context context, AttributeSet attrs) {
        //get font path from attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.styleableIds);
        // getString returns null when the layout sets no fontPath, and the default IRANSans asset
        // below takes its place. Loading goes through the shared TypefaceUtil cache, so views that
        // use the same path share one Typeface.
        String fontPath = a.getString(R.styleable.styleableIds_fontPath);
        //check font path is null or not
        if (fontPath == null) {
            //init with default value
            fontPath = "uifonts/IRANSansMobile.ttf";
        }
        //set typeface for this text view
        setTypeface(TypefaceUtil.getInstance().loadTypeface(context, fontPath));
        //recycle attribute object
        a.recycle();
    }
}
