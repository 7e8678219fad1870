/*
 * Drives the cookbook detail screen through the running app and checks what it shows and what it
 * stores. The rows helper flattens the detail adapter into strings such as "#食材" or
 * "2:name|dosage". Each test can then compare one list against rows built from a Parse Cookbook,
 * or from a hand-made DBCookbook posted on the EventBus. The stored helper reads Realm records by
 * id to check the visit and collect records the screen writes. The last test pushes four screens,
 * recreates the activity and walks back through them, looking each fragment up by class in the
 * fragment manager.
 */
package com.mh.cookbook.cookbook;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.album.AlbumDetailFragment;
import com.mh.cookbook.category.SubjectCookbookListFragment;
import com.mh.cookbook.common.SearchResultFragment;
import com.mh.cookbook.cookbook.entity.CookbookDetailEntity;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.event.OpenSearchEvent;
import com.mh.cookbook.event.OpenSubjectEvent;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.db.DBCollectCookbook;
import com.mh.cookbook.model.db.DBCookbook;
import com.mh.cookbook.model.db.DBVisitCookbook;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Subject;
import com.parse.ParseQuery;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CookbookDetailTest extends AppTestBase {

    /** The detail list's rows: "#" and the header, or the item type and its text. */
    static List<String> rows(CookbookDetailFragment detail) throws Exception {
        List<String> rows = new ArrayList<>();
        // Entities are read in adapter order, so section headers and their items interleave
        // exactly as shown. getString throws JSONException when name or dosage is absent, which is
        // one reason the method declares throws Exception.
        for (CookbookDetailEntity entity : detail.adapter.getData()) {
            if (entity.isHeader) {
                rows.add("#" + entity.header);
            } else if (entity.t instanceof JSONObject) {
                JSONObject material = (JSONObject) entity.t;
                rows.add(entity.getItemType() + ":" + material.getString("name") + "|" + material.getString("dosage"));
            } else {
                rows.add(entity.getItemType() + ":" + entity.t);
            }
        }
        return rows;
    }

    /**
     * Opens the default Realm for a single lookup and closes it through try-with-resources. It
     * returns the first object whose field named id equals the argument, or null when findFirst
     * matches nothing, which the null checks of the collect test rely on.
     */
    static Object stored(Class<? extends io.realm.RealmObject> type, String id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(type).equalTo("id", id).findFirst();
        }
    }

    @Test
    public void detailShowsTheCookbookRecordsTheVisitCollectsAndPlays() throws Exception {
        startApp();
        // The returned Parse Cookbook is the source of truth: its desc and its three lists produce
        // the expected rows below.
        Cookbook cookbook = openCookbook("C0001");
        CookbookDetailFragment detail = waitForTop(CookbookDetailFragment.class);

        // Sections come in a fixed order: 简介 with one type-1 desc row, then 食材 with one type-2 row
        // per material map.
        List<String> expected = new ArrayList<>(Arrays.asList("#简介", "1:" + cookbook.getDesc(), "#食材"));
        for (Object item : cookbook.getList("materialList")) {
            expected.add("2:" + ((Map) item).get("name") + "|" + ((Map) item).get("dosage"));
        }
        expected.add("#做法");
        // Each step yields two rows, an image row of type 3 and then a detail row of type 4, so
        // two steps give 3:img1, 4:det1, 3:img2, 4:det2.
        for (Object item : cookbook.getList("stepList")) {
            expected.add("3:" + ((Map) item).get("image"));
            expected.add("4:" + ((Map) item).get("detail"));
        }
        expected.add("#小贴士");
        // Every tip string becomes one type-5 row under the 小贴士 header.
        for (Object item : cookbook.getList("tipsList")) expected.add("5:" + item);
        assertEquals(expected, rows(detail));
        // Opening the detail alone, with no click, must already have written the visit record
        // keyed by the srcId.
        assertNotNull(stored(DBVisitCookbook.class, "C0001"));

        // Collect, then uncollect: the stored record, the button and a toast follow.
        detail.collectButton.performClick();
        // The tag carries the collect state, 1 for collected and 0 for not. The second click must
        // undo every effect of the first: tag, icon, toast and the Realm record.
        assertEquals(1, detail.collectButton.getTag());
        assertEquals(R.drawable.collect_fill, shadowOf(detail.collectButton.getBackground()).getCreatedFromResId());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The collected record must carry the cookbook's name, not only its id.
        assertEquals("红烧排骨0001", ((DBCollectCookbook) stored(DBCollectCookbook.class, "C0001")).getName());
        detail.collectButton.performClick();
        assertEquals(0, detail.collectButton.getTag());
        assertEquals(R.drawable.collect, shadowOf(detail.collectButton.getBackground()).getCreatedFromResId());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertNull(stored(DBCollectCookbook.class, "C0001"));

        // Play starts the player with the title and the url, which it shows and plays.
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());
        detail.playButton.performClick();
        // Robolectric records the started intent instead of launching it, so the player is built
        // here from that same intent to check that its extras arrive.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertEquals(cookbook.getName(), ((TextView) player.findViewById(R.id.title_text_view)).getText().toString());
        // The shadow VideoView keeps the URI string it was given, which must equal the cookbook's
        // video url.
        assertEquals(cookbook.getVideoUrl(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void aListThatIsNotJsonKeepsItsHeaderAndEndsItsRows() throws Exception {
        startApp();
        DBCookbook cookbook = new DBCookbook();
        cookbook.setSrcId("X0001");
        cookbook.setName("坏数据");
        cookbook.setDesc("说明");
        // The list is in key=value form and is cut off after the opening brace of a second entry.
        // The expected rows show no type-2 row at all, not even the complete 盐 entry, yet the 食材
        // header and the later sections still appear.
        cookbook.setMaterialList("[{name=盐,dosage=少许},{");
        // A step with a detail but no image gives only its type-4 row, with no type-3 row before
        // it.
        cookbook.setStepList("[{detail=没有图片}]");
        // A bracketed plain string gives one type-5 row per element, here 5:小火.
        cookbook.setTipsList("[小火]");
        EventBus.getDefault().post(new OpenCookbookEvent(cookbook));
        CookbookDetailFragment detail = waitForTop(CookbookDetailFragment.class);
        assertEquals(Arrays.asList("#简介", "1:说明", "#食材", "#做法", "4:没有图片", "#小贴士", "5:小火"), rows(detail));
        // No video url was set, so the play button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, detail.playButton.getVisibility());
    }

    @Test
    public void screensThatTheSystemRecreatesKeepWhatTheyShow() throws Exception {
        startApp();
        Subject subject = ParseQuery.getQuery(Subject.class).whereEqualTo("srcId", "S0002").getFirst();
        Album album = ParseQuery.getQuery(Album.class).whereEqualTo("srcId", "A0003").getFirst();
        // Screens are pushed in order: subject list, search result, album, then the cookbook
        // detail on top.
        EventBus.getDefault().post(new OpenSubjectEvent(subject));
        EventBus.getDefault().post(new OpenSearchEvent("番茄"));
        EventBus.getDefault().post(new OpenAlbumEvent(album));
        Cookbook cookbook = openCookbook("C0002");
        waitForTop(CookbookDetailFragment.class);

        // recreate rebuilds the activity, so the old reference is stale and the field is taken
        // again from the controller.
        controller.recreate();
        activity = controller.get();
        assertEquals(cookbook.getName(), restored(CookbookDetailFragment.class).collapsingToolbarLayout.getTitle());
        activity.onBackPressed();
        // The album reloads its content after restoration, hence the wait until its name appears
        // among the view's texts.
        View albumView = restored(AlbumDetailFragment.class).getView();
        waitUntil(() -> texts(albumView).contains(album.getName()));
        activity.onBackPressed();
        assertEquals("番茄", title(restored(SearchResultFragment.class).getView(), R.id.title_text_view));
        // No back press is needed for the subject screen, because restored finds any fragment of
        // the class the manager holds, hidden or not.
        assertEquals(subject.getName(), title(restored(SubjectCookbookListFragment.class).getView(), R.id.title_text_view));
    }

    <T extends Fragment> T restored(Class<T> type) {
        // idle lets pending fragment transactions finish first. Then the first fragment of the
        // given class is returned, or null when the manager holds none.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    static String title(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
