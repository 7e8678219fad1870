/*
 * Shows categories in a vertical list beside a three-column grid of subjects, grouped under one
 * header row per category, and keeps the two in step. On lazy init one Parse query loads the
 * categories with their subjectList, oldest first. Each category fills the left list and adds a
 * header plus its subjects to the grid, and then the first category is selected. Tapping a
 * category highlights it and smooth-scrolls the grid to its header; when the grid stops after a
 * user scroll, the highlight moves only if it has left the range of categories now on screen.
 */
package com.mh.cookbook.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.category.adapter.CategoryAdapter;
import com.mh.cookbook.category.adapter.SubjectAdapter;
import com.mh.cookbook.common.SearchableFragment;
import com.mh.cookbook.event.OpenSubjectEvent;
import com.mh.cookbook.model.parse.Category;
import com.mh.cookbook.model.parse.Subject;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CategoryFragment extends SearchableFragment {

    RecyclerView categoryRecyclerView = null;
    CategoryAdapter categoryAdapter = null;

    RecyclerView subjectRecyclerView = null;
    SubjectAdapter subjectAdapter = null;

    /**
     * Index of the highlighted category; selectCategory and the scroll listener both change it
     * through updateSelectedCategory.
     */
    int currentCategoryIndex = 0;
    /**
     * Set by a category tap so that the idle event ending the resulting smooth scroll skips the
     * resync and leaves the tapped category highlighted.
     */
    boolean selectCategoryFlag = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // The views and adapters are built here, while the query waits for onLazyInitView, so both
        // adapters exist before its callback fills them.
        initSearchView(view);

        initCategoryRecyclerView(view);
        initSubjectRecyclerView(view);

        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        ParseQuery<Category> query = new ParseQuery<>("Category");
        // Includes the subject objects in the result so getSubjectList can be read in the
        // callback.
        query.include("subjectList");
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<Category>() {
            @Override
            public void done(List<Category> objects, ParseException e) {
                // On failure both lists stay empty and nothing is selected.
                if(e != null){
                    e.printStackTrace();
                    return;
                }

                categoryAdapter.addData(objects);

                // The grid mirrors the category list order, one header per category, which
                // selectCategory relies on to map a category index to a header by counting
                // headers.
                for(Category category : objects){
                    subjectAdapter.addData(new SubjectEntity(true, category.getName()));
                    for(Subject subject : category.getSubjectList()) {
                        subjectAdapter.addData(new SubjectEntity(subject));
                    }
                }

                selectCategory(0);
            }
        });
    }

    BaseQuickAdapter.OnItemClickListener categoryClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            selectCategoryFlag = true;
            selectCategory(position);
        }
    };

    /**
     * Finds the grid index of the position-th header by counting header rows in j. For data
     * [header A, a1, a2, header B, b1], position 1 stops at i = 3. If position exceeds the header
     * count, the highlight still changes but nothing scrolls.
     */
    void selectCategory(int position){
        currentCategoryIndex = position;
        updateSelectedCategory(position);

        List<SubjectEntity> subjects = subjectAdapter.getData();
        for(int i = 0, j = 0; i < subjects.size(); i++){
            SubjectEntity subject = subjects.get(i);
            if(subject.isHeader){
                if(j == position) {

                    // SNAP_TO_START ends the scroll with the header at the top of the grid rather
                    // than anywhere on screen.
                    RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    // 设置要移动的位置
                    scroller.setTargetPosition(i);
                    // The cast holds because GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager manager = (LinearLayoutManager)subjectRecyclerView.getLayoutManager();
                    if (manager != null) {
                        manager.startSmoothScroll(scroller);
                    }
                    return;
                }
                j++;
            }
        }
    }

    /**
     * Marks exactly the category at position as selected and redraws the whole list; a position
     * outside the list clears every highlight.
     */
    void updateSelectedCategory(int position){
        currentCategoryIndex = position;
        List<Category> categories = categoryAdapter.getData();
        for(int i = 0; i < categories.size(); i++){
            categories.get(i).setSelected(i == position);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    void initCategoryRecyclerView(View view){
        categoryRecyclerView = view.findViewById(R.id.category_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRecyclerView.setLayoutManager(manager);
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setOnItemClickListener(categoryClickListener);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    void initSubjectRecyclerView(View view){
        subjectRecyclerView = view.findViewById(R.id.subject_recycler_view);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        subjectRecyclerView.setLayoutManager(gridLayoutManager);
        subjectAdapter = new SubjectAdapter();
        subjectAdapter.setOnItemClickListener(subjectClickListener);
        subjectRecyclerView.setAdapter(subjectAdapter);


        subjectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("cookbook", "newState: " + newState);
                switch(newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Consumes the flag set by a category tap so that only this one idle event
                        // is ignored.
                        if(selectCategoryFlag){
                            selectCategoryFlag = false;
                            return;
                        }
                        // Both are -1 when nothing is visible; the scans below then do not run and
                        // the category names stay null.
                        int firstVisibleItemPos = gridLayoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPos = gridLayoutManager.findLastVisibleItemPosition();

                        String firstVisibleCategory = null;
                        // Scans backward from the first visible item to the header of the category
                        // that owns the top rows.
                        for(int i = firstVisibleItemPos; i > -1; i--){
                            SubjectEntity subject = subjectAdapter.getItem(i);
                            if(subject == null)
                                continue;
                            if(subject.isHeader){
                                firstVisibleCategory = subject.header;
                                break;
                            }
                        }

                        String lastVisibleCategory = null;
                        // Same backward scan from the last visible item, giving the category whose
                        // section reaches the bottom of the screen.
                        for(int i = lastVisibleItemPos; i > -1; i--){
                            SubjectEntity subject = subjectAdapter.getItem(i);
                            if(subject == null)
                                continue;
                            if(subject.isHeader){
                                lastVisibleCategory = subject.header;
                                break;
                            }
                        }

                        // The defaults cover names that match nothing, so the range falls back to
                        // the whole list. Matching is by name, so if two categories share a name
                        // the later index wins.
                        int firstCategoryPos = 0,lastCategoryPos = categoryAdapter.getItemCount() - 1;
                        for(int i = 0; i < categoryAdapter.getItemCount(); i++){
                            Category category = categoryAdapter.getItem(i);
                            if(category != null && category.getName().equals(firstVisibleCategory)){
                                firstCategoryPos = i;
                            }
                            if(category != null && category.getName().equals(lastVisibleCategory)){
                                lastCategoryPos = i;
                            }
                        }

                        // Moves the highlight only when it lies outside the visible range. For
                        // example, with categories 2 to 3 on screen, current 0 becomes 2, current
                        // 5 becomes 3, and current 2 or 3 stays.
                        if(currentCategoryIndex < firstCategoryPos) {
                            updateSelectedCategory(firstCategoryPos);
                        }
                        else if(currentCategoryIndex > lastCategoryPos){
                            updateSelectedCategory(lastCategoryPos);
                        }
                        break;
                }
            }
        });
    }

    BaseQuickAdapter.OnItemClickListener subjectClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Header rows are not clickable; only subject rows post an OpenSubjectEvent on the
            // default EventBus.
            SubjectEntity subjectEntity = subjectAdapter.getItem(position);
            if(subjectEntity != null && subjectEntity.isHeader){
                return;
            }

            if(subjectEntity != null) {
                Subject subject = subjectEntity.t;
                EventBus.getDefault().post(new OpenSubjectEvent(subject));
            }
        }
    };
}
