/*
 * Robolectric test of the category tab. A left list holds three categories, and a right grid holds
 * subjects under category headers in the same order as each category's own subject list. The test
 * checks that the two lists keep the selection in step while scrolling. It checks that a subject
 * opens a paged grid of its own cookbooks, which a pull-to-refresh resets to the first page. It
 * checks that a subject with no cookbooks shows the empty view.
 */
package com.mh.cookbook.category;

import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.model.parse.Category;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends AppTestBase {

    /**
     * Smooth scrolls are driven by the main looper's clock, so advancing it 3 s lets a scroll, and
     * the selection update after it, finish.
     */
    static void scrolled() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Indices of the categories whose selected flag is set; the assertions expect exactly one at a
     * time.
     */
    List<Integer> selected(CategoryFragment fragment) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < fragment.categoryAdapter.getData().size(); i++) {
            if (fragment.categoryAdapter.getData().get(i).isSelected()) out.add(i);
        }
        return out;
    }

    /** Opens the subject at the grid's adapter position and waits for its first page. */
    CookbookGridAdapter openSubject(CategoryFragment fragment, int position) {
        click(fragment.subjectRecyclerView, position);
        View list = waitForTop(SubjectCookbookListFragment.class).getView();
        CookbookGridAdapter adapter = (CookbookGridAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // Waits for the subject's first page to arrive from the server.
        waitUntil(() -> adapter.getItemCount() > 0);
        return adapter;
    }

    @Test
    public void subjectsAreGroupedByCategoryAndOpenTheirCookbooks() {
        startApp();
        openTab(R.id.navigation_category);
        CategoryFragment fragment = top();
        waitUntil(() -> fragment.categoryAdapter.getData().size() == 3);

        List<String> rows = new ArrayList<>();
        for (Category category : fragment.categoryAdapter.getData()) {
            rows.add("#" + category.getName());
            for (int i = 0; i < category.getSubjectList().size(); i++) rows.add(category.getSubjectList().get(i).getName());
        }
        List<String> shown = new ArrayList<>();
        // A header entity carries the category name and any other entity carries a subject. Both
        // are mapped to the same "#"-prefixed form as rows so the two lists can be compared.
        for (SubjectEntity entity : fragment.subjectAdapter.getData()) {
            shown.add(entity.isHeader ? "#" + entity.header : entity.t.getName());
        }
        // The expected order is three headers, each followed by four subjects, 15 entries in all.
        assertEquals(Arrays.asList("#热门推荐", "家常菜", "川菜", "粤菜", "湘菜", "#风味特色", "鲁菜", "素食", "汤羹", "甜品",
                "#餐点小食", "早餐", "烘焙", "凉菜", "小吃"), shown);
        assertEquals(rows, shown);
        // The first category is selected before any tap.
        assertEquals(Arrays.asList(0), selected(fragment));

        // A tap on a category marks it and brings its header to the top.
        click(fragment.categoryRecyclerView, 2);
        scrolled();
        assertEquals(Arrays.asList(2), selected(fragment));
        RecyclerView grid = fragment.subjectRecyclerView;
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Position 10 is the third category's header. It must now be on screen, with the grid
        // scrolled away from the top.
        assertTrue(layout.findFirstVisibleItemPosition() > 0 && layout.findViewByPosition(10) != null);

        // Scrolling back to the top moves the selection to the last category in sight.
        grid.smoothScrollToPosition(0);
        scrolled();
        // With the grid at the top, the headers at 0 and 5 are in sight but the one at 10 is not.
        // So index 1, the second category, is selected.
        assertEquals(Arrays.asList(1), selected(fragment));

        // When the top rows are a category's subjects and its header is out of sight, that
        // category still counts as in sight.
        LinearSmoothScroller scroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // SNAP_TO_START puts position 6, the second category's first subject, at the top. Its
        // header at position 5 is then just above the screen.
        scroller.setTargetPosition(6);
        layout.startSmoothScroll(scroller);
        scrolled();
        assertEquals(6, layout.findFirstVisibleItemPosition());
        assertEquals(Arrays.asList(1), selected(fragment));

        // A subject lists its own cookbooks, 30 a page; a pull down reloads the first page.
        CookbookGridAdapter adapter = openSubject(fragment, 1);
        List<String> first = new ArrayList<>();
        for (CookBookGridEntity entity : adapter.getData()) {
            // Only COOKBOOK entities are counted, since the grid also holds ad entities.
            if (entity.getItemType() == CookBookGridEntity.COOKBOOK) first.add(entity.getCookbook().getSrcId());
        }
        assertEquals(30, first.size());
        for (CookBookGridEntity entity : adapter.getData()) {
            if (entity.getItemType() == CookBookGridEntity.COOKBOOK) {
                assertTrue(entity.getCookbook().getList("subjectIdList").contains("S0001"));
            }
        }
        View refresh = top().getView().findViewById(R.id.refreshLayout);
        RecyclerView list = top().getView().findViewById(R.id.recycler_view);
        scrollToEnd(list);
        // More than 40 entries means a second page was appended.
        waitUntil(() -> adapter.getData().size() > 40);
        list.scrollToPosition(0);
        idle();
        long t = SystemClock.uptimeMillis();
        // A 500 px drag down from the list's top, sent as four touch events, is the
        // pull-to-refresh gesture for the refresh layout.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
        // After the refresh only the first page is left: 33 entries, which are the 30 cookbooks
        // plus 3 ad entities.
        waitUntil(() -> adapter.getData().size() == 33);
        // The first entry is the same cookbook as before, so the reload started from the first
        // page.
        assertEquals(first.get(0), adapter.getData().get(0).getCookbook().getSrcId());

        // A subject without cookbooks shows the empty view.
        activity.onBackPressed();
        // Position 14 is the last subject, and no seeded cookbook lists it.
        CookbookGridAdapter empty = openSubject(fragment, 14);
        // No entries at all, not even ad slots, and the empty view shows instead.
        assertEquals(0, empty.getData().size());
        assertTrue(texts(top().getView()).contains(activity.getString(R.string.empty)));
    }
}
