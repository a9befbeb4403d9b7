/*
 * A Glide bitmap transformation that draws the source picture through a shader into a rounded
 * rectangle of the same size. It can also stroke a border inside the edge. Radius and border width
 * arrive in dp and are turned into pixels once, in the constructor, using the screen density.
 */
package com.galsavio.android.crazyonetwo.shell.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds a picture's corners by radius dp and draws a border of borderWidth dp round it. */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    private final int borderColor;
    private final float borderWidth;

    public GlideRoundTransform(Context context, int radius, String borderColor, int borderWidth) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels. For example, a radius of 8 at density 2 gives 16 px.
        this.radius = radius * density;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad
        // colour fails at construction time.
        this.borderColor = Color.parseColor(borderColor);
        this.borderWidth = borderWidth * density;
    }

    @Override
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        // The result is sized to the source, not to outWidth and outHeight. It is ARGB_8888 so
        // that the cut-off corners stay transparent.
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0, 0, result.getWidth(), result.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP tiling, the fill paints the source pixels at their own positions. Only the
        // area inside the round rectangle is drawn.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A borderWidth of 0 draws no border.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the rectangle is moved in by half the width to
            // keep the whole border inside the bitmap. For example, 2 dp at density 2 is a 4 px
            // stroke, inset 2 px on each side.
            rect.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }
}
