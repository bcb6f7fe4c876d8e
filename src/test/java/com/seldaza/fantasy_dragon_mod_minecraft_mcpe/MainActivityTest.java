/*
 * Exercises the mod list, title search, moving between list and details, the help screen and the
 * rate menu item on a freshly started MainActivity per test. Rows are read through Screens.row,
 * which scrolls first so that the view holder exists, and each interaction is followed by letting
 * the main looper settle.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe;

import static com.seldaza.fantasy_dragon_mod_minecraft_mcpe.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.source.ModsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Screens.start();
    }

    @Test
    public void listShowsEveryModWithTitleTagsAndFiveStars() {
        List<ModInfo> mods = ModsRepository.getItems();
        // All 41 repository mods are listed unfiltered, each card with its own title, the same two
        // fixed tags and five rating views.
        assertEquals(41, Screens.list(activity).getAdapter().getItemCount());
        for (int i = 0; i < mods.size(); i++) {
            View card = Screens.row(activity, i);
            assertEquals(mods.get(i).getTitle(), text(card, R.id.titleView));
            assertEquals("Minecraft", text(card, R.id.tvFirstTag));
            assertEquals("Dragon Mod", text(card, R.id.tvSecondTag));
            assertEquals(5, ((ViewGroup) card.findViewById(R.id.ratingContainer)).getChildCount());
        }
    }

    @Test
    public void searchNarrowsByTitleIgnoringCaseAndEmptyQueryRestoresAll() {
        EditText search = activity.findViewById(R.id.etSearch);
        // The mixed case shows that matching ignores case; five titles contain the word.
        search.setText("wYVERN");
        Screens.settle();
        assertEquals(5, Screens.list(activity).getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(text(Screens.row(activity, i), R.id.titleView).toLowerCase().contains("wyvern"));
        }

        // Clearing the field brings back all 41 rows, so an empty query filters nothing.
        search.setText("");
        Screens.settle();
        assertEquals(41, Screens.list(activity).getAdapter().getItemCount());
    }

    @Test
    public void cardOpensItsDetailsAndBackReturnsToTheList() {
        ModInfo mod = ModsRepository.getItems().get(3);
        // The watcher count is taken before the round trip, to compare once the list is rebuilt.
        int searchWatchers = shadowOf((EditText) activity.findViewById(R.id.etSearch)).getWatchers().size();
        Screens.openMod(activity, 3);

        View details = activity.getWindow().getDecorView();
        assertEquals(mod.getTitle(), text(details, R.id.titleView));
        assertEquals("Minecraft", text(details, R.id.tvFirstTag));
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.ratingContainer)).getChildCount());
        // On details the toolbar shows the back button in place of the burger and search field,
        // and the circle indicator is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.circleIndicator).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivBackButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivBurgerBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.etSearchContainer).getVisibility());

        activity.findViewById(R.id.ivBackButton).performClick();
        Screens.settle();
        // Back restores the full list and the list toolbar.
        assertEquals(41, Screens.list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ivBackButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivBurgerBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etSearchContainer).getVisibility());
        // The rebuilt list puts its search watcher in place of the old one.
        assertEquals(searchWatchers, shadowOf((EditText) activity.findViewById(R.id.etSearch)).getWatchers().size());
    }

    @Test
    public void burgerOpensHelpWithColouredAndFontParts() {
        activity.findViewById(R.id.ivBurgerBtn).performClick();
        Screens.settle();

        Spanned first = (Spanned) ((TextView) activity.findViewById(R.id.help_description_1)).getText();
        // The first help text colours the two button names and the second gives the two pack kinds
        // their own font; parts are listed in the order getSpans returns them.
        assertEquals("[Download, Open]", spannedParts(first, ForegroundColorSpan.class));
        Spanned second = (Spanned) ((TextView) activity.findViewById(R.id.help_description_2)).getText();
        assertEquals("[Resource Packs, Behavior Packs]", spannedParts(second, CalligraphyTypefaceSpan.class));
    }

    @Test
    public void rateMenuItemOpensTheStorePage() {
        Screens.openMod(activity, 0);
        activity.findViewById(R.id.action_rate).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    private static String spannedParts(Spanned text, Class<?> type) {
        StringBuilder parts = new StringBuilder();
        for (Object span : text.getSpans(0, text.length(), type)) {
            // Joins each span's covered text with commas and wraps the result in brackets, e.g.
            // spans over Download and Open give [Download, Open], and no spans give [].
            parts.append(parts.length() == 0 ? "" : ", ")
                    .append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return "[" + parts + "]";
    }
}
