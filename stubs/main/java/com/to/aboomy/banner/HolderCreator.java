/* Stand-in for the banner library's HolderCreator, which no registry reachable here serves. */
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface HolderCreator {
    /** Makes the page for data, the item at position in the list given to setPages. */
    View createView(Context context, int position, Object data);
}
