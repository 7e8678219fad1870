/*
 * Holds the four root screens in one container and switches between them by showing and hiding, so
 * none of them is replaced. Detail screens are pushed on top when other code posts open events on
 * the default EventBus. The splash activity is started at the end of setup, so it opens above this
 * activity. A tab tap first pops every pushed detail screen, then shows the chosen root.
 * Subscribers run on the main thread because they start fragments.
 */
package com.mh.cookbook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.mh.cookbook.ad.ADActivity;
import com.mh.cookbook.album.AlbumDetailFragment;
import com.mh.cookbook.album.AlbumListFragment;
import com.mh.cookbook.category.CategoryFragment;
import com.mh.cookbook.category.SubjectCookbookListFragment;
import com.mh.cookbook.common.SearchResultFragment;
import com.mh.cookbook.cookbook.CookbookDetailFragment;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.event.OpenMenuEvent;
import com.mh.cookbook.event.OpenSearchEvent;
import com.mh.cookbook.event.OpenSubjectEvent;
import com.mh.cookbook.home.HomeFragment;
import com.mh.cookbook.mine.MineFragment;
import com.mh.cookbook.mine.MyCollectionFragment;
import com.mh.cookbook.mine.ReviewFragment;
import com.mh.cookbook.mine.VisitHistoryFragment;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: opens the splash over itself, holds the four tabs under the bottom navigation and
 * opens the screen that each event asks for.
 */
public class MainActivity extends SupportActivity {
    /**
     * Root fragments in bottom-navigation order; the listener maps each menu id to an index into
     * this array.
     */
    SupportFragment[] fragments = null;
    /**
     * Index of the root that is shown now. It starts at 0 because loadMultipleRootFragment shows
     * the fragment at position 0.
     */
    int currentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragments = new SupportFragment[]{new HomeFragment(), new CategoryFragment(),
                new AlbumListFragment(), new MineFragment()};
        // Adds all four roots at once and shows only index 0. The others stay added but hidden, so
        // their state survives tab switches.
        loadMultipleRootFragment(R.id.fragment_container, 0, fragments);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // Registered here and unregistered in onDestroy, so open events posted while this activity
        // lives push screens onto it.
        EventBus.getDefault().register(this);
        startActivity(new Intent(this, ADActivity.class));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Starts from the current index, so an unknown item id leaves the shown tab unchanged.
            int index = currentIndex;
            switch (item.getItemId()) {
                case R.id.navigation_home: index = 0; break;
                case R.id.navigation_category: index = 1; break;
                case R.id.navigation_album: index = 2; break;
                case R.id.navigation_mine: index = 3; break;
            }
            // Pops every fragment pushed by start(), the bottom entry included, even when the same
            // tab is tapped again. For example, tapping Home closes a cookbook detail that was
            // opened from Home.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Showing a tab that is already shown is skipped. showHideFragment takes the fragment
            // to show first and the fragment to hide second.
            if (index != currentIndex) {
                showHideFragment(fragments[index], fragments[currentIndex]);
                currentIndex = index;
            }
            return true;
        }
    };

    /**
     * Each open event pushes a new detail fragment above the current tab, built from the event's
     * payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCookbook(OpenCookbookEvent event) {
        start(CookbookDetailFragment.newInstance(event.getCookBook()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAlbum(OpenAlbumEvent event) {
        start(AlbumDetailFragment.newInstance(event.getAlbum()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSubject(OpenSubjectEvent event) {
        start(SubjectCookbookListFragment.newInstance(event.getSubject()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSearch(OpenSearchEvent event) {
        start(SearchResultFragment.newInstance(event.getKeyword()));
    }

    /**
     * Menu ids follow the rows of MineFragment; 3, the market, is opened there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMenu(OpenMenuEvent event) {
        // Ids other than 0, 1, 2 and 4 fall through and do nothing here.
        switch (event.getMenuId()) {
            case 0:
                start(new MyCollectionFragment());
                break;
            case 1:
                start(new VisitHistoryFragment());
                break;
            case 2:
                start(new ReviewFragment());
                break;
            case 4:
                showAbout();
                break;
        }
    }

    void showAbout() {
        // Stays empty if the package lookup fails, so the dialog still shows, with a blank
        // version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The message is formatted from the app name and the version name. OK only dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.about)
                .setMessage(getString(R.string.about_version_formation, getString(R.string.app_name), version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
