/*
 * Checks the home screen against the Parse data. One test waits until the banner albums, the
 * subjects and the first page of video cookbooks have loaded, then compares each with its own
 * query, using home.start as the skip. It also follows taps into the album and cookbook details.
 * The other test makes the next cookbook page fail once and checks that scrolling again still
 * loads it.
 */
package com.mh.cookbook.home;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.album.AlbumDetailFragment;
import com.mh.cookbook.cookbook.CookbookDetailFragment;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Subject;
import com.parse.ParseQuery;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheServersBannerSubjectsAndVideoCookbooks() throws Exception {
        startApp();
        final HomeFragment home = top();
        // All three sources load on their own, so the test waits until each has data before
        // comparing.
        waitUntil(() -> home.albumList != null && home.subjectAdapter.getData().size() > 0 && home.adapter.getData().size() > 0);

        // The banner: 5 albums from day * 5 on, with their names as titles.
        List<Album> albums = ParseQuery.getQuery(Album.class).setSkip(home.start / 6).setLimit(5).find();
        assertEquals(names(albums), names(home.albumList));
        assertTrue(texts(home.banner).contains(albums.get(0).getName()));
        ((ViewGroup) home.banner.getChildAt(0)).getChildAt(0).performClick();
        AlbumDetailFragment album = waitForTop(AlbumDetailFragment.class);
        waitUntil(() -> texts(album.getView()).contains(albums.get(0).getName()));
        activity.onBackPressed();
        // Back must return to the same HomeFragment instance, not a new one.
        assertEquals(home, top());

        // The 8 subjects with the highest weights, highest first.
        List<String> subjects = new ArrayList<>();
        for (Subject subject : home.subjectAdapter.getData()) subjects.add(subject.getName());
        assertEquals(Arrays.asList("家常菜", "川菜", "粤菜", "湘菜", "鲁菜", "素食", "汤羹", "甜品"), subjects);

        // The first page of video cookbooks from day * 30 on, an ad slot as every 9th cell.
        List<Cookbook> expected = ParseQuery.getQuery(Cookbook.class).whereEqualTo("hasVideo", true)
                .setSkip(home.start).setLimit(30).find();
        List<CookBookGridEntity> cells = home.adapter.getData();
        List<Cookbook> shown = new ArrayList<>();
        // Every index with i % 9 == 8 is an ad. With 33 cells, indexes 8, 17 and 26 are ads, which
        // leaves 30 cookbooks, the page size of the query above.
        for (int i = 0; i < cells.size(); i++) {
            assertEquals(i % 9 == 8 ? CookBookGridEntity.AD : CookBookGridEntity.COOKBOOK, cells.get(i).getItemType());
            if (i % 9 != 8) shown.add(cells.get(i).getCookbook());
        }
        assertEquals(names(expected), names(shown));
        assertEquals(33, cells.size());

        // A tap on a cookbook (after the header row) opens its detail.
        click((RecyclerView) home.getView().findViewById(R.id.recyclerview), 2);
        CookbookDetailFragment detail = waitForTop(CookbookDetailFragment.class);
        assertEquals(expected.get(1).getName(),
                ((CollapsingToolbarLayout) detail.getView().findViewById(R.id.collapsing_tool_bar_layout)).getTitle());
    }

    /**
     * Reads the name field through ParseObject, so the helper serves Album and Cookbook lists
     * alike.
     */
    static List<String> names(List<? extends com.parse.ParseObject> objects) {
        List<String> names = new ArrayList<>();
        for (com.parse.ParseObject o : objects) names.add(o.getString("name"));
        return names;
    }

    @Test
    public void aFailedPageIsAskedAgain() throws Exception {
        startApp();
        final HomeFragment home = top();
        // 33 cells is the first page: 30 cookbooks plus 3 ads.
        waitUntil(() -> home.adapter.getData().size() == 33);
        RecyclerView list = home.getView().findViewById(R.id.recyclerview);
        try {
            // While find on Cookbook is not permitted, reaching the end must add nothing. The
            // finally block restores the permission even if an assertion fails, so later steps and
            // tests can load pages again.
            permit("Cookbook", "find", false);
            scrollToEnd(list);
            settle();
            assertEquals(33, home.adapter.getData().size());
        } finally {
            permit("Cookbook", "find", true);
        }
        // A second scroll to the end must ask for the same page again and grow the list past 33.
        scrollToEnd(list);
        waitUntil(() -> home.adapter.getData().size() > 33);
    }
}
