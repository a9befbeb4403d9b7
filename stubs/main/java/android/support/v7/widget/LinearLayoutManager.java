/*
 * Stand-in for the support library's LinearLayoutManager: the vertical list layout, which the
 * RecyclerView stand-in (a ListView) always has.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    /**
     * Keeps nothing. The support class also sets the list to vertical.
     */
    public LinearLayoutManager(Context context) {
    }
}
