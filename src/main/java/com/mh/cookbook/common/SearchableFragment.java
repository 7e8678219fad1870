/*
 * Gives fragments a search bar. A subclass passes its root view to initSearchView, which wires
 * search_view and the search_button that opens it. A submitted non-blank query closes the bar and
 * is posted as an OpenSearchEvent on the default EventBus for whichever subscriber shows the
 * results.
 */
package com.mh.cookbook.common;

import android.view.View;
import android.widget.ImageButton;

import com.mh.cookbook.R;
import com.mh.cookbook.event.OpenSearchEvent;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class SearchableFragment extends SupportFragment
        implements MaterialSearchView.OnQueryTextListener {
    protected MaterialSearchView searchView = null;

    View.OnClickListener searchBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchView.showSearch();
        }
    };

    /**
     * Must run before the button is tapped or a query is submitted, since both use searchView.
     */
    protected void initSearchView(View view) {
        searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchView.setCursorDrawable(R.drawable.search_view_cursor);
        ImageButton searchButton = view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(searchBtnClickListener);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Blank or whitespace-only queries are refused and post nothing. The trim is only for this
        // check, so the query is posted as typed.
        if (query == null || query.trim().length() == 0) {
            return false;
        }
        searchView.closeSearch();
        EventBus.getDefault().post(new OpenSearchEvent(query));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
