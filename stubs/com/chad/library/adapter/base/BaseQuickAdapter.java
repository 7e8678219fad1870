/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): RecyclerView adapter over a
   data list with an optional header row, an empty view, fade-in animation, item clicks and grid span sizes.
   Positions given to listeners, lookups and getItem are data indexes (adapter position minus the header row). */
package com.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected static final int HEADER_VIEW = 0x10000111;
    protected static final int EMPTY_VIEW = 0x10000555;
    protected static final int SECTION_HEADER_VIEW = 0x10000444;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout headerLayout;
    private View emptyView;
    private boolean animate;
    private int lastAnimatedPosition = -1;
    private OnItemClickListener onItemClickListener;
    private SpanSizeLookup spanSizeLookup;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        notifyAdded(1);
    }

    public void addData(Collection<? extends T> items) {
        mData.addAll(items);
        notifyAdded(items.size());
    }

    private void notifyAdded(int count) {
        if (count == mData.size()) {
            notifyDataSetChanged(); // the empty view (if any) is replaced by rows
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - count, count);
        }
    }

    public void addHeaderView(View header) {
        boolean hadHeader = getHeaderLayoutCount() == 1;
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (!hadHeader) {
            notifyItemInserted(0);
        }
    }

    /** 1 when header views were added (all of them share one row at position 0), else 0. */
    protected int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return emptyView != null && mData.isEmpty();
    }

    public void openLoadAnimation() {
        animate = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    @Override
    public int getItemCount() {
        // This stub counts the header row alongside the empty view. The library, unless
        // header-and-empty display is switched on, counts only the empty view.
        return getHeaderLayoutCount() + (showsEmptyView() ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        return getDefItemViewType(position - headers);
    }

    /** Item type of the data row at data index position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    private boolean isFullSpanType(int type) {
        return type == HEADER_VIEW || type == EMPTY_VIEW || type == SECTION_HEADER_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The library uses its single header or empty layout itself as the holder's view, while
        // this stub wraps it in a new frame for each holder.
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
            // A fresh frame per holder; the shared header/empty content is moved into it on bind.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    viewType == EMPTY_VIEW ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            return createHolder(frame);
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        // This stub always builds a plain BaseViewHolder. The library first tries to construct the
        // adapter's own K subclass by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == EMPTY_VIEW) {
            View content = type == HEADER_VIEW ? headerLayout : emptyView;
            ViewGroup frame = (ViewGroup) holder.itemView;
            if (content.getParent() != frame) {
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                frame.addView(content);
            }
        } else {
            bindItem(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Binds one data row; section adapters route header rows to convertHead. */
    protected void bindItem(K holder, T item) {
        convert(holder, item);
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        int position = holder.getLayoutPosition();
        if (animate && type != HEADER_VIEW && type != EMPTY_VIEW && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpanType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return spanSizeLookup == null ? 1
                            : spanSizeLookup.getSpanSize(grid, position - getHeaderLayoutCount());
                }
            });
        }
    }
}
