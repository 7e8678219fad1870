/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): FrameLayout around one RecyclerView.
   Load-more fires when the list is scrolled down to its end (or dragged up at its end); refresh fires when
   the list is dragged down at its top. Each fires once until the matching finish call. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Draws no header or footer: a pull only shifts the children by half the drag and snaps back on
 * release, whereas SmartRefreshLayout shows refresh and load-more indicators and keeps them open
 * until the matching finish call.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dy > 0 && atEnd(rv)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 48 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        attach(findRecyclerView(child));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attach(findRecyclerView(this));
    }

    /** The list shows its last row (rows without height, such as empty slots, leave the scroll range short). */
    private static boolean atEnd(RecyclerView rv) {
        View last = rv.getChildAt(rv.getChildCount() - 1);
        return !rv.canScrollVertically(1)
                || (last != null && rv.getChildAdapterPosition(last) == rv.getAdapter().getItemCount() - 1);
    }

    private void attach(RecyclerView rv) {
        if (rv != null && rv != recyclerView) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = rv;
            rv.addOnScrollListener(scrollListener);
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canPullDown() {
        return enableRefresh && !refreshing && (recyclerView == null || !recyclerView.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !loading && !noMoreData
                && (recyclerView == null || atEnd(recyclerView));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
                    setContentOffset(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setContentOffset(0);
                if (dy > triggerDistance && canPullDown()) {
                    startRefresh();
                } else if (dy < -triggerDistance && canPullUp()) {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setContentOffset(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void startRefresh() {
        if (refreshListener != null) {
            refreshing = true;
            noMoreData = false;
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (enableLoadMore && !loading && !noMoreData && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false; // after a failure the next scroll to the end simply tries again
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        // This only blocks later loads; no footer shows a no-more-data state, unlike
        // SmartRefreshLayout, whose footer then shows it.
        noMoreData = true;
        return this;
    }
}
