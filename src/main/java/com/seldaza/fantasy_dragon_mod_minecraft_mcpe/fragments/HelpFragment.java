/*
 * Shows the help screen: it inflates fragment_help, adds the rate menu items and styles two text
 * views. For each view it looks up two configured substrings inside the full help string and
 * applies spans to just those ranges. The first view gets two foreground colors. The second gets a
 * bold narrow font loaded from assets through Calligraphy. When a substring is not found, that
 * view shows the text unstyled.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_help, container, false);
        // Needed so that onCreateOptionsMenu runs and the rate_menu items appear in the toolbar.
        setHasOptionsMenu(true);
        makeUITweaksForDescription1(root);
        makeUITweaksForDescription2(root);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.rate_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void makeUITweaksForDescription1(View root) {
        TextView coloredDescriptionView = root.findViewById(R.id.help_description_1);

        String description = getString(R.string.help_description_1);

        String colorField_1 = getString(R.string.help_description_colored_part_1);
        String colorField_2 = getString(R.string.help_description_colored_part_2);

        // indexOf returns the first match only, or -1 if absent; a span then covers [index, index
        // + length), e.g. part "Save" in "Tap Save now" gives 4 to 8.
        int index_1 = description.indexOf(colorField_1);
        int index_2 = description.indexOf(colorField_2);

        Spannable spannableDescription = new SpannableString(description);
        // Both parts must be present; if either is missing, no color is applied at all, not even
        // to the one that was found.
        if (index_1 != -1 && index_2 != -1) {
            ForegroundColorSpan color_span_1 = new ForegroundColorSpan(Color.RED);
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
            // of its edges.
            spannableDescription.setSpan(color_span_1, index_1, index_1 + colorField_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan color_span_2 = new ForegroundColorSpan(Color.parseColor("#ff4e00"));
            spannableDescription.setSpan(color_span_2, index_2, index_2 + colorField_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // SPANNABLE keeps the text as a Spannable inside the TextView, with the color spans on it.
        coloredDescriptionView.setText(spannableDescription, TextView.BufferType.SPANNABLE);
    }

    private void makeUITweaksForDescription2(View root) {
        TextView customFontView = root.findViewById(R.id.help_description_2);

        String description = getString(R.string.help_description_2);

        String colorField_1 = getString(R.string.help_description_2_colored_part_1);
        String colorField_2 = getString(R.string.help_description_2_colored_part_2);

        int index_1 = description.indexOf(colorField_1);
        int index_2 = description.indexOf(colorField_2);

        Context context = getContext();
        Spannable spannableDescription = new SpannableString(description);
        // The context is also required here, because the font comes from the app's assets.
        if (index_1 != -1 && index_2 != -1 && context != null) {
            // One Typeface is shared, but each range gets its own span object, because setting the
            // same span instance again would move it rather than add a second range.
            Typeface typeface = TypefaceUtils.load(context.getAssets(), "fonts/Mollen-BoldNarrow.otf");
            CalligraphyTypefaceSpan typefaceSpan1 = new CalligraphyTypefaceSpan(typeface);
            spannableDescription.setSpan(typefaceSpan1, index_1, index_1 + colorField_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            CalligraphyTypefaceSpan typefaceSpan2 = new CalligraphyTypefaceSpan(typeface);
            spannableDescription.setSpan(typefaceSpan2, index_2, index_2 + colorField_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        customFontView.setText(spannableDescription, TextView.BufferType.SPANNABLE);
    }
}
