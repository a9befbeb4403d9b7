package com.galsavio.android.crazyonetwo.shell.util;

import android.content.Context;

public class Util {

    /** The id of the mipmap picture named imageName, or 0 when there is none. */
    public static int getResource(Context context, String imageName) {
        return context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName());
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 before the cast
     * gives 5.
     */
    public static int dip2px(Context context, int dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
