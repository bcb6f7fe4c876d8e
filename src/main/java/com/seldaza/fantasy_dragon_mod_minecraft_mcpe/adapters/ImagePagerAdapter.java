/*
 * Feeds a ViewPager one page per drawable resource id, showing each drawable after GradientHelper
 * adds a top gradient to it. The pager calls instantiateItem to build and attach a page and
 * destroyItem to detach it. The inflated view itself is the page key, which isViewFromObject
 * matches by identity.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.GradientHelper;

/**
 * A {@link PagerAdapter} displaying drawable resources with a top gradient applied.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private int[] ids;

    public ImagePagerAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a null parent, the root's layout params from the XML are not applied, and the view
        // is attached by hand below.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_image_viewpager, null);
        ImageView imageView = view.findViewById(R.id.image);

        Drawable drawable = GradientHelper.generateBackgroundTopGradient(context,
                context.getResources(),
                ids[position]
        );

        imageView.setImageDrawable(drawable);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null id array gives an empty pager instead of a failure.
        return ids == null ? 0 : ids.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return o == view;
    }
}
