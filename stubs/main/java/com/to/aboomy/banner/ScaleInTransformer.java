/*
 * Stand-in for the banner library's ScaleInTransformer, which no registry reachable here serves:
 * pages shrink as they move away from the middle.
 */
package com.to.aboomy.banner;

import android.view.View;

public class ScaleInTransformer {

    private static final float MIN_SCALE = 0.85f;

    /** position: 0 for the page in the middle, -1 one page to the left, 1 one to the right. */
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - (1 - MIN_SCALE) * Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
