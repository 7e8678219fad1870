/*
 * Lists the cookbooks of one subject from Parse in pages of 30. It reuses the list screen,
 * adapter, refresh layout, empty view and page counter it inherits. The subject arrives through
 * the fragment arguments, titles the screen and filters the query by its source id. Each loaded
 * page is appended with an ad entry after every eighth cookbook.
 */
package com.mh.cookbook.category;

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
import com.mh.cookbook.model.parse.Subject;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.Collections;
import java.util.List;

public class SubjectCookbookListFragment extends CookbookListFragment {

    TextView titleTextView = null;
    Subject subject = null;

    /**
     * The subject goes in the arguments, so it is restored if the fragment is recreated by the
     * system.
     */
    public static SubjectCookbookListFragment newInstance(Subject subject){
        SubjectCookbookListFragment fragment = new SubjectCookbookListFragment();
        Bundle args = new Bundle();
        args.putParcelable("subject", subject);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; the subject is read before the title is set.
        subject = getArguments().getParcelable("subject");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        titleTextView = view.findViewById(R.id.title_text_view);
        titleTextView.setText(subject.getName());

        return view;
    }

    @Override
    protected void loadData(){
        ParseQuery<Cookbook> query = new ParseQuery<>("Cookbook");
        // With no source id the query has no filter and lists every cookbook.
        if(subject.getSrcId() != null){
            // Matches cookbooks whose subjectIdList array contains the subject's source id.
            query.whereContainsAll("subjectIdList", Collections.singletonList(subject.getSrcId()));
        }

        // page counts the full pages loaded so far, so page 2 skips 60 and asks for cookbooks 61
        // to 90.
        query.setSkip(page * 30);
        query.setLimit(30);
        query.findInBackground(new FindCallback<Cookbook>() {
            @Override
            public void done(List<Cookbook> objects, ParseException e) {
                if(e != null){
                    // page is not advanced, so the next load-more retries the same page.
                    refreshLayout.finishLoadMore(false);
                    return;
                }

                for(Cookbook item : objects){
                    adapter.addData(new CookBookGridEntity(item));

                    // insert an ad entry after every 8 cookbooks
                    int groupCount = adapter.getData().size() / 9;
                    // index is the size minus the ads added so far. The 8th cookbook gives size 8,
                    // groupCount 0, index 8 and position 0, so an ad follows and the size becomes
                    // 9. The 16th gives size 17, groupCount 1, index 16 and position 0, so a
                    // second ad follows.
                    int index = adapter.getData().size() - groupCount;
                    int position = index % 8;
                    if(position == 0){
                        adapter.addData(new CookBookGridEntity());
                    }
                }

                // A page shorter than 30 closes load-more; only a full page advances page.
                if(objects.size() < 30){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                else {
                    refreshLayout.finishLoadMore();
                    page++;
                }

                // Reached only when no cookbook has loaded at all; load-more is then switched off.
                if(adapter.getItemCount() == 0){
                    adapter.setEmptyView(emptyView);
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }
}
