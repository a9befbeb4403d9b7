/*
 * Small working replacement for Glide, which Maven Central serves only with support-library
 * dependencies that no registry reachable here serves: loads a picture from a resource id, or
 * from an address off the main thread, applies the request's transformation and shows it.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class Glide {

    /** The last request made for each view: an earlier one that finishes later is not shown. */
    private static final Map<ImageView, Glide> latest = new WeakHashMap<>();

    private Object model;
    private RequestOptions options;

    /**
     * The fragment is ignored. Glide ties each request to that fragment's lifecycle.
     */
    public static Glide with(Fragment fragment) {
        return new Glide();
    }

    /** model: a resource id or a picture's address. */
    public Glide load(Object model) {
        this.model = model;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        latest.put(view, this);
        if (model instanceof Integer) {
            // Decoded at once on the calling thread, unlike Glide, which loads every model
            // asynchronously.
            show(view, BitmapFactory.decodeResource(view.getResources(), (Integer) model));
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        String address = String.valueOf(model);
        new Thread(() -> {
            try (InputStream in = new URL(address).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                main.post(() -> show(view, bitmap));
            } catch (IOException e) {
                Log.w("Glide", "load failed: " + address, e);
            }
        }).start();
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (latest.get(view) != this) {
            return;
        }
        if (bitmap != null && options != null && options.transformation != null) {
            bitmap = options.transformation.transform(bitmap, view.getWidth(), view.getHeight());
        }
        view.setImageBitmap(bitmap);
    }
}
