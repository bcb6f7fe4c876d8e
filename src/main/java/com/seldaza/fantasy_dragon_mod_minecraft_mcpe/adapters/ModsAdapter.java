/*
 * Binds a list of ModInfo entries to RecyclerView cards and reports a tapped card's mod id to an
 * optional listener. Each card shows the first image, the title, two tags and a row of star views.
 * onCreateViewHolder inflates a card, and ViewHolder caches its child views once. onBindViewHolder
 * then fills those views for a position, often on a holder recycled from another mod. The list is
 * kept by reference, so the count and contents follow the caller's list at the moment RecyclerView
 * asks for them.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;

import java.util.List;

public class ModsAdapter extends RecyclerView.Adapter<ModsAdapter.ViewHolder> {
    private final List<ModInfo> items;
    /**
     * May be null, in which case taps on cards do nothing.
     */
    private final OnClickItem listener;

    public ModsAdapter(List<ModInfo> items, OnClickItem listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mods_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModInfo info = items.get(position);

        //Setting image for post
        // The image is capped at 500 pixels to keep card bitmaps small; a resource id of 0 comes
        // from a mod with no images.
        Glide.with(holder.itemView)
                .load(info.getFirstImage())
                .override(500)
                .into(holder.postImageView);

        //Set post title
        holder.titleView.setText(info.getTitle());
        // The tag texts are taken as they are, so a null tag shows an empty TextView.
        holder.SecondTagText.setText(info.getSecondTagText());
        holder.FirstTagText.setText(info.getFirstTagText());

        //Set rating stars
        setRating(holder, info);

        // The lambda captures this bind's ModInfo, so a recycled holder reports the id from its
        // latest bind.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(info.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds one star layout per rating point, using the clamped value from getRating. A stored
     * rating of 7 yields 5 stars, and -1 yields none.
     */
    private void setRating(ViewHolder holder, ModInfo info) {
        int rating = info.getRating();

        // Holders are reused, so without this clear the stars from an earlier bind would pile up
        // on top of the new ones.
        holder.ratingContainer.removeAllViews();

        for (int i = 0; i < rating; i++) {
            View itemView = LayoutInflater.from(holder.itemView.getContext())
                    .inflate(R.layout.item_rating_star, holder.ratingContainer, false);
            holder.ratingContainer.addView(itemView);
        }
    }

    /**
     * Looks each child view up once per inflated card so that binding avoids repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postImageView;
        ImageView downloadImageView;
        TextView titleView;
        ViewGroup ratingContainer;
        TextView FirstTagText;
        TextView SecondTagText;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.postImageView = itemView.findViewById(R.id.postImageView);
            this.titleView = itemView.findViewById(R.id.titleView);
            this.downloadImageView = itemView.findViewById(R.id.downloadView);
            this.ratingContainer = itemView.findViewById(R.id.ratingContainer);
            this.FirstTagText = itemView.findViewById(R.id.tvFirstTag);
            this.SecondTagText = itemView.findViewById(R.id.tvSecondTag);
        }
    }


    /**
     * Receives the id of the tapped mod, not its position in the list.
     */
    public interface OnClickItem {
        void onClicked(String id);
    }
}
