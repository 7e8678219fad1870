/*
 * Checks the collection and visit history lists on the mine tab. visit opens cookbooks through the
 * app and optionally collects them, and further collect records are written straight into Realm
 * with old timestamps. Both lists must be sorted newest first, with an ad slot after every five
 * cookbooks.
 */
package com.mh.cookbook.mine;

import android.support.design.widget.CollapsingToolbarLayout;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.CookbookDetailFragment;
import com.mh.cookbook.mine.entity.DBCookbookEntity;
import com.mh.cookbook.model.db.DBCollectCookbook;
import com.mh.cookbook.model.db.DBCookbook;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

public class CollectionAndHistoryTest extends AppTestBase {

    /** The srcIds listed, checking that an ad slot follows every five cookbooks. */
    static List<String> ids(List<DBCookbookEntity> rows) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(i % 6 == 5 ? DBCookbookEntity.AD : DBCookbookEntity.COOKBOOK, rows.get(i).getItemType());
            if (i % 6 != 5) ids.add(rows.get(i).getCookBook().getSrcId());
        }
        return ids;
    }

    /** Opens a cookbook, collects it if asked, and goes back. */
    void visit(String srcId, boolean collect) throws Exception {
        // The short sleep gives each visit a later time than the one before, so newest-first
        // ordering is well defined.
        Thread.sleep(5);
        openCookbook(srcId);
        CookbookDetailFragment detail = waitForTop(CookbookDetailFragment.class);
        if (collect) detail.getView().findViewById(R.id.collect_button).performClick();
        activity.onBackPressed();
        idle();
    }

    MineFragment mine() {
        openTab(R.id.navigation_mine);
        return top();
    }

    @Test
    public void collectedAndVisitedCookbooksAreListedNewestFirst() throws Exception {
        startApp();
        visit("C0001", true);
        visit("C0002", true);
        visit("C0003", false);
        visit("C0001", false);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            // The X records hold only a srcId and have collect times 1000 to 4000 ms after the
            // epoch. They are older than the real collects, so they follow them, X0004 first.
            for (int i = 1; i <= 4; i++) {
                DBCookbook cookbook = new DBCookbook();
                cookbook.setSrcId("X000" + i);
                DBCollectCookbook collected = new DBCollectCookbook();
                collected.setCookbook(cookbook);
                collected.setCollectTime(new Date(i * 1000L));
                realm.copyToRealmOrUpdate(collected);
            }
            realm.commitTransaction();
        }

        // Row 0 of the mine list opens the collection.
        click(mine().recyclerView, 0);
        MyCollectionFragment collection = waitForTop(MyCollectionFragment.class);
        assertEquals(Arrays.asList("C0002", "C0001", "X0004", "X0003", "X0002", "X0001"), ids(collection.adapter.getData()));
        // Opening C0002 from the collection is itself a visit, which the history check below
        // depends on.
        click(collection.recyclerView, 0);
        assertEquals("宫保鸡丁0002", ((CollapsingToolbarLayout) waitForTop(CookbookDetailFragment.class)
                .getView().findViewById(R.id.collapsing_tool_bar_layout)).getTitle());
        // Two backs go from the detail to the collection, then to the mine tab.
        activity.onBackPressed();
        activity.onBackPressed();

        click(mine().recyclerView, 1);
        VisitHistoryFragment history = waitForTop(VisitHistoryFragment.class);
        // C0002 is newest because of the visit at 474. C0001 follows, listed once at its second
        // visit time, then C0003.
        assertEquals(Arrays.asList("C0002", "C0001", "C0003"), ids(history.adapter.getData()));
    }
}
