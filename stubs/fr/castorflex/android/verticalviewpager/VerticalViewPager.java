// Stands in for VerticalViewPager (fr.castorflex.android.verticalviewpager), rebuilt on androidx's ViewPager:
// touch events reach ViewPager with X and Y swapped, and a page transformer lays the pages out vertically.
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager holds one transformer, so a later setPageTransformer call replaces this one
        // and the pages go back to a horizontal layout.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    // ViewPager asks with swapped coordinates whether a child can scroll along the drag: here that is vertically.
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return canScrollVertically(v, checkV, dx, y * getWidth() / getHeight(), x * getHeight() / getWidth());
    }

    private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScrollVertically(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }

    private static class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // ViewPager still places pages side by side; moving each back by its width times
            // position and down by its height times position stacks them, so the page at position
            // 1 shows one height below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
