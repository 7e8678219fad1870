/* Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation): root fragments
 * switched by show/hide, and start() pushing a fragment over the visible one on the back stack. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {
    private int rootContainerId = android.R.id.content;

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        rootContainerId = containerId;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }

    /** Adds fragment over the visible top fragment, hiding it; back or pop() returns to it. */
    public void start(SupportFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // already inside a transaction: use the fragments as they are now
        }
        Fragment top = null;
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0 && top == null; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden() && f.getId() != 0) {
                top = f;
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(top != null ? top.getId() : rootContainerId, fragment, fragment.getClass().getName());
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }
}
