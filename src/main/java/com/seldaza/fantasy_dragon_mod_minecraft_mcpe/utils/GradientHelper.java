/*
 * Builds a background drawable with a shadow laid over it. A LayerDrawable stacks the given
 * drawable resource under a rectangular top-to-bottom linear gradient whose colors come from
 * R.array.shadow_gradient. The later array entry is drawn on top, so the gradient covers the
 * background.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;

public class GradientHelper {
    public static Drawable generateBackgroundTopGradient(Context context, Resources resources,
                                                         @DrawableRes int backgroundDrawable) {
        Drawable background = ContextCompat.getDrawable(context, backgroundDrawable);
        int[] gradientColors = resources.getIntArray(R.array.shadow_gradient);

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        return new LayerDrawable(new Drawable[]{background, gradientDrawable});
    }
}
