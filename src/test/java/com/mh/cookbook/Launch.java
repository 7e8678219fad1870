package com.mh.cookbook;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * The app's start: runs it until the home screen holds the server's data and prints the texts on
 * the screen (a tall one, so that the first page of cookbooks shows). Run by
 * `mvn -q test -Dtest=Launch`; the default test run leaves it out.
 */
@Config(qualifiers = "w360dp-h2800dp")
public class Launch extends AppTestBase {
    @Test
    public void launch() {
        startApp();
        final View home = top().getView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView grid = home.findViewById(R.id.recyclerview);
                RecyclerView subjects = home.findViewById(R.id.category_recycler_view);
                ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
                return grid.getAdapter().getItemCount() > 1 && subjects.getAdapter().getItemCount() > 0
                        && banner != null && banner.getAdapter() != null;
            }
        });
        idle();
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
