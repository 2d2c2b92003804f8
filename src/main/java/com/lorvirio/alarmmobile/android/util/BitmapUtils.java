/*
 * Produces bitmaps for display: a recolored copy of an icon, a copy scaled to fit a box, and a map
 * marker drawn from a drawable resource. Each method works only on its arguments and keeps no
 * state between calls.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Bitmap recoloring and scaling.
 */
public class BitmapUtils
{
    /**
     * A copy of the bitmap with every visible pixel in the color, keeping the pixel's alpha.
     */
    public static Bitmap changeBitmapColor(Bitmap source, int color)
    {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the filter color only where the source pixel is drawn, scaled by that
        // pixel's alpha, so a pixel at half alpha comes out as the color at half alpha and a
        // transparent pixel stays transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Scales the bitmap to fit inside the width and height, keeping its aspect ratio.
     *
     * @return the scaled bitmap, or null when there is no bitmap or no area to fit it in
     */
    public static Bitmap scaleBitmap(Bitmap source, int maxWidth, int maxHeight)
    {
        if (source == null || maxWidth <= 0 || maxHeight <= 0 || source.getWidth() == 0 || source.getHeight() == 0)
        {
            return null;
        }
        // The smaller ratio makes both sides fit: 400x200 into 100x100 gives min(0.25, 0.5) = 0.25
        // and a 100x50 result. The scale may also exceed 1, so 50x50 into 100x200 grows to
        // 100x100.
        float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        // Each side is kept at 1 pixel or more, because a very thin image could round to 0: 1000x1
        // into 10x10 gives scale 0.01 and a height of round(0.01) = 0, which is raised to 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * A map marker icon of the drawable, sizePx wide and as high as the drawable's aspect ratio
     * gives.
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, int drawableId, int sizePx)
    {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size report a non-positive width or height and are drawn
        // square. Otherwise a 24x36 drawable at sizePx 48 gets a height of 72.
        int height = intrinsicWidth > 0 && intrinsicHeight > 0
                ? Math.max(1, Math.round((float) sizePx * intrinsicHeight / intrinsicWidth))
                : sizePx;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, height, Bitmap.Config.ARGB_8888);
        // The bounds set the size the drawable draws at, so it fills the whole bitmap.
        drawable.setBounds(0, 0, sizePx, height);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
