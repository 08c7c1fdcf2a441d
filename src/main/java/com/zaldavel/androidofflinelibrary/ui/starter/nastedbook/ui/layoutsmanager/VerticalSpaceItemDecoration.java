/*
 * Adds a fixed gap below every item in a RecyclerView by setting only the bottom offset. For
 * example, 16 leaves 16 px under each child, the last one included.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.layoutsmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpacing;

    public VerticalSpaceItemDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpacing;
    }
}
