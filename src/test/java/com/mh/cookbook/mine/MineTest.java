/*
 * Checks the mine tab's rows and their actions: rating opens an app-market intent, or shows a
 * toast when no activity can take it, and about shows a dialog. It also checks that switching tabs
 * over a pushed screen clears the back stack and hides the mine tab.
 */
package com.mh.cookbook.mine;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.home.HomeFragment;
import com.mh.cookbook.model.Mine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

    MineFragment openMine() {
        startApp();
        openTab(R.id.navigation_mine);
        return top();
    }

    @Test
    public void mineListsItsRowsRatesAndShowsAbout() {
        MineFragment mine = openMine();
        List<String> titles = new ArrayList<>();
        for (Mine row : mine.adapter.getData()) titles.add(row.getTitle());
        assertEquals(Arrays.asList("我的收藏", "浏览记录", "意见反馈", "给个好评", "关于"), titles);

        click(mine.recyclerView, 3);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mh.cookbook", market.getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves. The same click must then end in the "no market found" toast instead
        // of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(mine.recyclerView, 3);
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());

        click(mine.recyclerView, 4);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog's message is read from the standard android.R.id.message view.
        assertEquals("美食菜谱 版本 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aTabTappedOverAPushedScreenShowsOnlyItsRoot() {
        MineFragment mine = openMine();
        // Row 2 pushes the review screen over the mine tab.
        click(mine.recyclerView, 2);
        waitForTop(ReviewFragment.class);

        openTab(R.id.navigation_home);
        assertTrue(top() instanceof HomeFragment);
        assertTrue(mine.isHidden());
        // Switching to home must drop the pushed screen entirely: the back stack is empty and the
        // mine tab is hidden, not removed.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
