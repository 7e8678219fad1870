/* Stand-in for Fragmentation's SwipeBackFragment (me.yokeyword.fragmentation_swipeback): wraps the
 * content so that dragging from the left edge past a third of the width pops the fragment. */
package me.yokeyword.fragmentation_swipeback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    protected View attachToSwipeBack(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private class SwipeBackLayout extends FrameLayout {
        private final int edge;
        private final int slop;
        private float startX;
        private float startY;
        private boolean tracking;
        private boolean dragging;

        SwipeBackLayout(Context context) {
            super(context);
            edge = (int) (24 * context.getResources().getDisplayMetrics().density);
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startX = e.getX();
                startY = e.getY();
                tracking = startX <= edge;
                dragging = false;
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && tracking && !dragging) {
                float dx = e.getX() - startX;
                dragging = dx > slop && dx > Math.abs(e.getY() - startY);
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (!tracking) {
                return super.onTouchEvent(e);
            }
            float dx = Math.max(0, e.getX() - startX);
            View content = getChildAt(0);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragging = dragging || dx > slop;
                    if (dragging && content != null) {
                        // Only this content moves, and the fragment below stays hidden, unlike
                        // Fragmentation, which shows the previous fragment behind the swipe.
                        content.setTranslationX(dx);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean close = e.getActionMasked() == MotionEvent.ACTION_UP
                            && dx > Math.max(slop, getWidth() / 3f);
                    tracking = false;
                    dragging = false;
                    // The fragment pops at once, and the content snaps back without animation,
                    // where Fragmentation's layout slides the content to the edge or back to its
                    // place.
                    if (close) {
                        pop();
                    } else if (content != null) {
                        content.setTranslationX(0);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
