/*
 * Stand-in for the banner library's Banner, which no registry reachable here serves: a horizontal
 * row of pages, one page wide on screen, that the user moves through by hand and that snaps to the
 * nearest page. It never turns pages by itself.
 */
package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class Banner extends HorizontalScrollView {

    private final LinearLayout pages;
    private HolderCreator holderCreator;
    private ScaleInTransformer transformer;
    private int pageMargin;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        addView(pages);
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    /** pageMargin is the gap between two pages; the stand-in shows no part of the neighbours. */
    public Banner setPageMargin(int neighbourWidth, int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ScaleInTransformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public void setPages(List<?> items) {
        pages.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.leftMargin = pageMargin / 2;
            params.rightMargin = pageMargin - pageMargin / 2;
            pages.addView(holderCreator.createView(getContext(), i, items.get(i)), params);
        }
    }

    /**
     * Empty in this stub, unlike the library's Banner, where this call stops the automatic page
     * turning.
     */
    public void stopTurning() {
    }

    /**
     * The flag is ignored in this stub, while the library's Banner uses it to switch automatic
     * page turning on or off.
     */
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pageWidth = MeasureSpec.getSize(widthMeasureSpec) - pageMargin;
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).getLayoutParams().width = pageWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            smoothScrollTo(Math.round((float) getScrollX() / getWidth()) * getWidth(), 0);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (transformer != null && getWidth() > 0) {
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                transformer.transformPage(page, i - (float) left / getWidth());
            }
        }
    }
}
