/*
 * Shows the mod entries from ModsRepository in a RecyclerView, narrows them by title as the user
 * types in the activity's search field, and opens a details screen for a tapped item. Two lists
 * are kept: fullMods holds every loaded entry, and filteredMods is the list the adapter reads.
 * Each keystroke refills filteredMods in place and notifies the adapter. The adapter must exist
 * before loading runs, and the search watcher added in onCreateView is removed again in
 * onDestroyView.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.adapters.ModsAdapter;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.source.ModsRepository;

import java.util.ArrayList;
import java.util.List;

public class ModsListFragment extends Fragment {

    /**
     * Recreated in each onCreateView; filterMods calls it, so it must be set before any filtering
     * runs.
     */
    private ModsAdapter adapter;
    /**
     * Unfiltered copy of the repository items, refilled on each successful load.
     */
    private final List<ModInfo> fullMods = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced; a new list would not reach the adapter.
     */
    private final List<ModInfo> filteredMods = new ArrayList<>();
    /**
     * The watcher this view put on the activity's search field, removed when the view goes.
     */
    private TextWatcher searchWatcher;
    public ModsListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mods_list, container, false);

        // The search field belongs to the activity's layout, not this fragment's view.
        AppCompatEditText etSearch = requireActivity().findViewById(R.id.etSearch);

        RecyclerView rvList = v.findViewById(R.id.contentView);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ModsAdapter(filteredMods, listener);
        rvList.setAdapter(adapter);

        // The watcher is kept in a field so onDestroyView can remove this exact instance.
        etSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterMods(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        setHasOptionsMenu(true);

        // Runs after the adapter is attached, because filterMods notifies it.
        loadModInfos();

        return v;
    }

    @Override
    public void onDestroyView() {
        ((AppCompatEditText) requireActivity().findViewById(R.id.etSearch)).removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // The toolbar views belong to the activity, so they are reset on every start, for example
        // when returning from the details screen.
        showCorrectToolbar();

        super.onStart();
    }

    private void showCorrectToolbar() {
        visibleElement(R.id.ivBurgerBtn);
        visibleElement(R.id.etSearchContainer);
        hideElement(R.id.ivBackButton);
    }

    private void visibleElement(@IdRes int resId) {
        requireActivity().findViewById(resId).setVisibility(View.VISIBLE);
    }

    private void hideElement(@IdRes int resId) {
        requireActivity().findViewById(resId).setVisibility(View.GONE);
    }
    private void loadModInfos() {
        List<ModInfo> all = ModsRepository.getItems();
        // On a null or empty result both lists keep their earlier contents and the adapter is not
        // notified.
        if (all == null || all.isEmpty()) return;

        fullMods.clear();
        fullMods.addAll(all);
        filterMods(null);
    }

    private void filterMods(String query) {
        filteredMods.clear();
        // A null or empty query shows every loaded entry.
        if (query == null || query.isEmpty()) {
            filteredMods.addAll(fullMods);
        } else {
            for (ModInfo mi : fullMods) {
                String title = mi.getTitle();
                // Matching is a case-insensitive substring test: the query "Dra" becomes "dra" and
                // matches the title "Fantasy Dragon", which becomes "fantasy dragon". An item with
                // a null title never matches a non-empty query.
                if (title != null && title.toLowerCase().contains(query.toLowerCase())) {
                    filteredMods.add(mi);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the tapped item's id to the details destination under the key "itemId"; the tap is
     * ignored when the view is gone or the id is null.
     */
    private final ModsAdapter.OnClickItem listener = itemId -> {
        View view = getView();
        if (view == null || itemId == null) return;
        NavController navController = Navigation.findNavController(view);

        // With no current destination the tap shows a toast and does not navigate.
        if (navController.getCurrentDestination() == null) {
            Toast.makeText(requireContext(), "Could not show details", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle args = new Bundle();
        args.putString("itemId", itemId);

        navController.navigate(R.id.action_modsListFragment_to_modDetailsFragment, args);
    };
}
