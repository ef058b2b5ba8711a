/*
 * Builds map-marker descriptors and tinted drawables from drawable resources, loading them through
 * the application context from AppSingleton. getColoredIcon tints a bitmap resource with a
 * lighting filter, and getIconForMap uses the bitmap as it is. Both fall back to
 * BitmapDescriptorFactory.fromResource when loading or tinting throws. getFromVector draws a
 * vector at its intrinsic size, and the changeDrawableColor overloads return a separately tinted
 * copy.
 */
package com.selrizo.transit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.selrizo.transit.AppSingleton;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class IconHelper {
    private static Bitmap changeImageColor(Bitmap sourceBitmap, int color) {
        // The copy is one pixel narrower and shorter than the source. A 1-pixel-wide or
        // 1-pixel-high source gives size 0, so createBitmap throws. That subset is immutable, and
        // a Canvas needs a mutable bitmap, so it is copied as mutable.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1).copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();

        // Multiplies each channel by the matching channel of color divided by 255 and adds 1 to
        // blue. With color 0xFF3366, a white pixel becomes red 255, green 51, blue 103, and alpha
        // is left unchanged.
        ColorFilter filter = new LightingColorFilter(color, 1);
        p.setColorFilter(filter);

        Canvas canvasResult = new Canvas(resultBitmap);
        // The canvas is backed by resultBitmap itself, so drawing through the filtered paint
        // replaces its own pixels.
        canvasResult.drawBitmap(resultBitmap, 0, 0, p);
        return resultBitmap;
    }

    /*
    getIcon
    Get icon in bitmap format
     */
    public static Bitmap getIcon(int icon) {
        Drawable source = ContextCompat.getDrawable(AppSingleton.getInstance().getApplicationContext(), icon);
        // Throws ClassCastException for a resource that is not a BitmapDrawable, such as a vector.
        BitmapDrawable temporary = (BitmapDrawable) source.mutate();

        return temporary.getBitmap();
    }

    /*
    getColoredIcon
    Get icon in bitmap format and change its color.
     */
    public static BitmapDescriptor getColoredIcon(int icon, int color) {
        try {
            return BitmapDescriptorFactory.fromBitmap(changeImageColor(getIcon(icon), color));
        } catch (Exception e) {
            return BitmapDescriptorFactory.fromResource(icon);
        }
    }

    public static BitmapDescriptor getIconForMap(int icon) {
        try {
            return BitmapDescriptorFactory.fromBitmap(getIcon(icon));
        } catch (Exception e) {
            return BitmapDescriptorFactory.fromResource(icon);
        }
    }

    public static BitmapDescriptor getFromVector(Context context, @DrawableRes int id) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, id);

        if (NullHelper.isNotEmpty(vectorDrawable)) {
            vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight());

            // createBitmap throws when the intrinsic width or height is not positive, which is the
            // case for a drawable that has no intrinsic size.
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            return null;
        }
    }

    public static Drawable changeDrawableColor(int icon, int newColor) {
        Drawable drawable = ContextCompat.getDrawable(AppSingleton.getInstance().getApplicationContext(), icon).mutate();
        // newDrawable makes an instance apart from the cached one, and mutating it before the
        // filter is set keeps the tint off other drawables loaded from this resource. SRC_ATOP
        // paints newColor only over opaque pixels, so the icon keeps its shape.
        drawable = drawable.getConstantState().newDrawable();
        drawable.mutate().setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_ATOP));
        return drawable;
    }

    public static Drawable changeDrawableColor(Drawable resource, int newColor) {
        Drawable drawable = resource.getConstantState().newDrawable();
        drawable.mutate().setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_ATOP));
        return drawable;

    }
}
