/*
 * Robolectric tests of the album tab against the seeded server. Albums load in pages of 30, and
 * each page's rows put an ad slot after every five albums, which gives 36 rows a page. The tests
 * cover load-more on scrolling to the end, a failed page that does not advance, a final short page
 * that stops paging, and an album detail that lists exactly the cookbooks whose ids the album
 * holds. Failures are forced by switching class-level permissions off and on with permit.
 */
package com.mh.cookbook.album;

import android.widget.TextView;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Cookbook;
import com.parse.ParseQuery;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlbumTest extends AppTestBase {

    AlbumListFragment openAlbums() {
        startApp();
        openTab(R.id.navigation_album);
        AlbumListFragment albums = top();
        // 30 albums plus one ad slot per five albums gives 30 + 6 = 36 rows on the first page.
        waitUntil(() -> albums.adapter.getData().size() == 36);
        return albums;
    }

    /** The album names listed, checking that an ad slot follows every five albums. */
    static List<String> names(AlbumListFragment albums) {
        List<String> names = new ArrayList<>();
        List<AlbumEntity> rows = albums.adapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            // Rows 5, 11, 17 and so on (i % 6 == 5) are ad slots. The other five of each six are
            // albums, in server order.
            assertEquals(i % 6 == 5 ? AlbumEntity.AD : AlbumEntity.ALBUM, rows.get(i).getItemType());
            if (i % 6 != 5) names.add(rows.get(i).getAlbum().getName());
        }
        return names;
    }

    static List<String> serverNames(int skip, int limit) throws Exception {
        List<String> names = new ArrayList<>();
        // Uses the server's default ordering, which is the order the fragment's list is compared
        // against.
        for (Album album : ParseQuery.getQuery(Album.class).setSkip(skip).setLimit(limit).find()) names.add(album.getName());
        return names;
    }

    @Test
    public void albumsArePagedAndOpenTheirCookbooks() throws Exception {
        AlbumListFragment albums = openAlbums();
        // Names skip the ad slots, so 36 rows give 30 names, which must equal the server's first
        // 30.
        assertEquals(serverNames(0, 30), names(albums));
        scrollToEnd(albums.recyclerView);
        // A second page adds another 36 rows, 72 in all.
        waitUntil(() -> albums.adapter.getData().size() == 72);
        assertEquals(serverNames(0, 60), names(albums));

        Album album = albums.adapter.getData().get(0).getAlbum();
        click(albums.recyclerView, 0);
        AlbumDetailFragment detail = waitForTop(AlbumDetailFragment.class);
        waitUntil(() -> detail.adapter.getData().size() > 0);
        assertEquals(album.getName(), ((TextView) detail.header.findViewById(R.id.name_text_view)).getText().toString());
        HashSet<String> ids = new HashSet<>();
        for (Cookbook cookbook : detail.adapter.getData()) ids.add(cookbook.getSrcId());
        // Compared as sets, so the order of the detail list does not matter.
        assertEquals(new HashSet<>(album.getCookbookIdList()), ids);
    }

    @Test
    public void aFailedPageIsAskedAgainAndAShortPageEndsLoadMore() throws Exception {
        AlbumListFragment albums = openAlbums();
        try {
            // While find is denied the load-more request fails, and the row count stays at 36.
            permit("Album", "find", false);
            scrollToEnd(albums.recyclerView);
            settle();
            assertEquals(36, albums.adapter.getData().size());
        } finally {
            permit("Album", "find", true);
        }
        // Once the permission is back, each scroll to the end loads one more page: 72, 108, 144
        // and 180 rows. This shows the failed page was asked for again rather than skipped.
        for (int size = 72; size <= 180; size += 36) {
            scrollToEnd(albums.recyclerView);
            int expected = size;
            waitUntil(() -> albums.adapter.getData().size() == expected);
        }
        scrollToEnd(albums.recyclerView);
        // The sixth page is short: 204 - 180 = 24 rows, which is 20 albums and 4 ad slots. That
        // makes 170 albums on the server.
        waitUntil(() -> albums.adapter.getData().size() == 204);
        assertEquals(serverNames(0, 1000), names(albums));
        scrollToEnd(albums.recyclerView);
        // A short page ends load-more, so a further scroll adds nothing.
        settle();
        assertEquals(204, albums.adapter.getData().size());
        assertEquals(5, albums.page);
    }

    @Test
    public void anAlbumWhoseCookbooksCantBeReadShowsTheEmptyView() throws Exception {
        AlbumListFragment albums = openAlbums();
        try {
            // The detail screen cannot read its cookbooks, so it must fall back to the empty view
            // with the empty text.
            permit("Cookbook", "find", false);
            click(albums.recyclerView, 0);
            AlbumDetailFragment detail = waitForTop(AlbumDetailFragment.class);
            // The empty view has a parent only once the adapter has attached it.
            waitUntil(() -> detail.emptyView.getParent() != null);
            assertTrue(texts(detail.getView()).contains(activity.getString(R.string.empty)));
        } finally {
            permit("Cookbook", "find", true);
        }
    }
}
