/*
 * Resolves theme attributes into ARGB ints or color state lists and combines colors. A looked-up
 * TypedValue becomes a color by loading its resource id through u2c7.u2cf_2 when that id is
 * nonzero, or else by taking its data field. The OrNull and OrDefault variants turn a null lookup
 * into null or a caller default. The overlay helpers scale a color's alpha before merging the two
 * colors.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import u6e5.u2cf_2;

import ufe79.u141d_2;

public abstract class ColorUtils {
    public static int resolveColor(Context context, int attr, String name) {
        return resolveTypedColor(context, u141d_2.ʽ(context, attr, name));
    }

    public static int resolveViewColor(View view, int attr) {
        return resolveTypedColor(view.getContext(), u141d_2.ͺ(view, attr));
    }

    /**
     * The view supplies only its context. The default is returned when the attribute lookup gives
     * null.
     */
    public static int resolveViewColorOrDefault(View view, int attr, int defaultColor) {
        return resolveColorOrDefault(view.getContext(), attr, defaultColor);
    }

    public static boolean isLight(int color) {
        // A color of 0, which is fully transparent black, is never reported as light, whatever the
        // helper returns.
        return color != 0 && u2cf_2.ʼ(color) > 0.5;
    }

    public static int overlay(int color1, int color2) {
        // The arguments are passed in swapped order, color2 first.
        return u2cf_2.ι(color2, color1);
    }

    public static int overlayWithAlpha(int color1, int color2, float alpha) {
        // color2's own alpha is multiplied by the factor and rounded first. For example, alpha 200
        // with factor 0.5 becomes 100.
        return overlay(color1, u2cf_2.ˉ(color2, Math.round(alpha * Color.alpha(color2))));
    }

    public static int blendViewColors(View view, int attr1, int attr2, float alpha) {
        return overlayWithAlpha(resolveViewColor(view, attr1), resolveViewColor(view, attr2), alpha);
    }

    public static int resolveTypedColor(Context context, TypedValue typedValue) {
        int resId = typedValue.resourceId;
        // A nonzero resourceId means the value refers to a color resource that must be loaded.
        // Otherwise data holds the color inline.
        if (resId != 0) {
            return u2c7.u2cf_2.getColor(context, resId);

        } else {
            return typedValue.data;
        }
    }

    public static int applyAlpha(int color, int alpha) {
        // Scales the requested alpha by the color's existing alpha. For example, 128 on alpha 255
        // stays 128, and 128 on alpha 102 gives 51 (13056/255, truncated).
        alpha = alpha * Color.alpha(color) / 255;
        return u2cf_2.ˉ(color, alpha);
    }

    public static Integer resolveColorOrNull(Context context, int attr) {
        TypedValue value = u141d_2.ˏ(context, attr);
        if (value != null) {
            return resolveTypedColor(context, value);
        }
        return null;
    }

    public static int resolveColorOrDefault(Context context, int attr, int defaultColor) {
        Integer color = resolveColorOrNull(context, attr);
        if (color != null) {
            return color;
        }
        return defaultColor;
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue value = u141d_2.ˏ(context, attr);
        if (value == null) {
            return null;
        }

        int resId = value.resourceId;
        // An inline data value of 0 yields null instead of a single-color list.
        if (resId != 0) {
            return u2c7.u2cf_2.getColorStateList(context, resId);

        } else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        }
        return null;
    }
}
