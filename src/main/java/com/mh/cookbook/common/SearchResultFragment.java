/*
 * Shows cookbooks whose name, tags or description contain a search keyword, reusing the list,
 * paging and refresh setup of CookbookListFragment. The keyword travels in the fragment arguments
 * and is read in onCreateView. Each loadData call then fetches one page of up to 30 matches from
 * Parse and appends them to the inherited adapter, with a blank grid entry after every eight
 * cookbooks. The inherited page counter advances only when a full page came back.
 */
package com.mh.cookbook.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.CookbookListFragment;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.model.parse.Cookbook;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends CookbookListFragment {
    TextView titleTextView = null;
    String keyword = null;

    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        // The keyword goes in the arguments, so the system's re-created fragment gets it back.
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments exist only when the fragment was built through newInstance, and the keyword
        // must be set here before loadData uses it.
        keyword = getArguments().getString("keyword");
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        titleTextView = view.findViewById(R.id.title_text_view);
        return view;
    }

    /**
     * Depends on onCreateView having run, since it writes to the title view found there.
     */
    @Override
    protected void loadData() {
        titleTextView.setText(keyword);
        ParseQuery<Cookbook> query = new ParseQuery<>("Cookbook");
        // With a null keyword no filter is added, and every Cookbook row is paged through.
        if (keyword != null) {
            ParseQuery<Cookbook> queryName = new ParseQuery<>("Cookbook");
            queryName.whereContains("name", keyword);
            ParseQuery<Cookbook> queryTags = new ParseQuery<>("Cookbook");
            queryTags.whereContains("tags", keyword);
            ParseQuery<Cookbook> queryDesc = new ParseQuery<>("Cookbook");
            queryDesc.whereContains("desc", keyword);
            List<ParseQuery<Cookbook>> queries = new ArrayList<>();
            queries.add(queryName);
            queries.add(queryTags);
            queries.add(queryDesc);
            // The OR query matches a row when any one of the three fields contains the keyword as
            // a substring.
            query = ParseQuery.or(queries);
        }
        // Offset paging: with page 2 the query skips 60 rows and returns at most the next 30.
        query.setSkip(page*30);
        query.setLimit(30);
        query.findInBackground(new FindCallback<Cookbook>() {
            @Override
            public void done(List<Cookbook> parseObjects, ParseException e) {
                if (e != null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // While the adapter holds only these entries, size/9 equals the number of blanks
                // added so far, because each block is eight cookbooks plus one blank, so size
                // minus rows counts cookbooks. Example: the eighth cookbook makes size 8 and rows
                // 0, so a blank follows at size 9. The sixteenth makes size 17 and rows 1, and 16
                // is a multiple of eight, so another blank follows.
                for (Cookbook cookbook : parseObjects) {
                    adapter.addData(new CookBookGridEntity(cookbook));
                    int rows = adapter.getData().size()/9;
                    if ((adapter.getData().size()-rows) % 8 == 0) {
                        adapter.addData(new CookBookGridEntity());
                    }
                }
                // A short page means there are no more matches. Only a full page of 30 moves page
                // forward, so after a failed load the same page is requested again.
                if (parseObjects.size() < 30) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                    page++;
                }

                // When nothing has been loaded at all, the empty view is shown and load-more is
                // turned off so no more empty pages are requested.
                if (adapter.getItemCount() == 0) {
                    adapter.setEmptyView(emptyView);
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }
}
