/* Part of the small working replacement for Glide (see com.bumptech.glide.Glide). */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

/** Changes a loaded picture before it is shown. */
public abstract class BitmapTransformation {

    /**
     * Takes no BitmapPool, unlike Glide's transform.
     */
    public abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);
}
