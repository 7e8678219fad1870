package com.mh.cookbook;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.cookbook.ad.ADActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** MainActivity, then the splash it opens, with the splash's permissions granted. */
    protected MainActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        final ADActivity ad = Robolectric.buildActivity(ADActivity.class, splash).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ad.isFinishing();
            }
        });
        return activity;
    }

    @After
    public void stopApp() {
        if (controller != null) {
            EventBus.getDefault().unregister(activity);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment on top: the last one added that is shown. */
    protected Fragment top() {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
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

    /** Lays a list out and taps its row at the adapter position. */
    public static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getLayoutManager().findViewByPosition(position).performClick();
        idle();
    }
}
