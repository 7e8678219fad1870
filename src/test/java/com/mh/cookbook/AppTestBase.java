package com.mh.cookbook;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.cookbook.ad.ADActivity;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.model.parse.Cookbook;
import com.parse.ParseQuery;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, against the seeded parse-server, and waits for its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** MainActivity, then the splash that it opens, with the splash's permissions granted. */
    protected MainActivity startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        final ADActivity ad = Robolectric.buildActivity(ADActivity.class, splash).setup().get();
        waitUntil(() -> ad.isFinishing());
        return activity;
    }

    @After
    public void stopApp() {
        if (activity != null) EventBus.getDefault().unregister(activity);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while, for what should not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment on top: the last one added that is shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T top() {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return (T) f;
        }
        return null;
    }

    /** Waits until a fragment of the class is on top. */
    protected <T extends Fragment> T waitForTop(final Class<T> type) {
        waitUntil(() -> type.isInstance(top()));
        return top();
    }

    protected void openTab(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        idle();
    }

    /** Opens a cookbook's detail the way the lists do. */
    protected Cookbook openCookbook(String srcId) throws Exception {
        Cookbook cookbook = ParseQuery.getQuery(Cookbook.class).whereEqualTo("srcId", srcId).getFirst();
        EventBus.getDefault().post(new OpenCookbookEvent(cookbook));
        idle();
        return cookbook;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Taps a list's row at the adapter position. */
    public static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.getLayoutManager().findViewByPosition(position).performClick();
        idle();
    }

    /** Scrolls a list down to its end, where load-more fires (from a little above, if it is there already). */
    public static void scrollToEnd(RecyclerView list) {
        idle();
        list.scrollBy(0, -1);
        list.scrollBy(0, 1000000);
        idle();
    }

    /** Lets clients do an operation (find, create) on a class or not, by the master key. */
    public static void permit(String className, String operation, boolean allowed) throws Exception {
        String server = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
        HttpURLConnection c = (HttpURLConnection) new URL(server + "schemas/" + className).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.parse_app_id));
        c.setRequestProperty("X-Parse-Master-Key", "cookbook-master-key");
        c.setRequestProperty("Content-Type", "application/json");
        StringBuilder permissions = new StringBuilder("{\"protectedFields\":{\"*\":[]}");
        for (String op : new String[]{"find", "get", "count", "create", "update", "delete", "addField"}) {
            permissions.append(",\"").append(op).append(op.equals(operation) && !allowed ? "\":{}" : "\":{\"*\":true}");
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"classLevelPermissions\":" + permissions + "}}").getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200) fail("schema update: " + c.getResponseCode());
    }
}
