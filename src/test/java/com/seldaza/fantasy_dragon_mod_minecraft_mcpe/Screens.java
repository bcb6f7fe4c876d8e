package com.seldaza.fantasy_dragon_mod_minecraft_mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts MainActivity as a device does and moves through its screens as a user does.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Sets the ANDROID_ID that every device has and Robolectric leaves null, then builds MainActivity.
     */
    static MainActivity start() {
        // Set before the activity is built, so it is in place from onCreate on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4a60");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        // Runs only main-looper work due within the next 100 ms. Work on other threads needs
        // repeated settles with real sleeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.contentView);
    }

    /**
     * Scrolls the list to the row and returns its card.
     */
    static View row(MainActivity activity, int position) {
        RecyclerView list = list(activity);
        // RecyclerView binds only rows on screen. Without scrolling,
        // findViewHolderForAdapterPosition returns null for a row further down.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void openMod(MainActivity activity, int position) {
        // Tapping a card navigates to its details, and the settle lets that finish.
        row(activity, position).performClick();
        settle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
