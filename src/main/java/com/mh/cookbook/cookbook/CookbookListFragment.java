/*
 * Base fragment for a two-column, pull-to-refresh cookbook grid with express ad rows mixed in.
 * Subclasses supply loadData, and this class calls it on first lazy init, on pull-to-refresh after
 * clearing the adapter and setting page to 0, and on load-more with page unchanged. Ads are
 * requested once, at lazy init, into adViewList. The adapter gets this fragment as its
 * IExpressAdViewProvider and pulls those views back through getAdView while binding ad rows.
 * Tapping a cookbook row posts an OpenCookbookEvent on the default EventBus, and onDestroy
 * destroys every loaded ad view.
 */
package com.mh.cookbook.cookbook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.model.parse.Cookbook;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class CookbookListFragment extends SwipeBackFragment implements IExpressAdViewProvider {
    protected RefreshLayout refreshLayout = null;
    protected RecyclerView recyclerView = null;
    protected CookbookGridAdapter adapter = null;
    protected View emptyView = null;
    /**
     * Page counter for subclasses; this class only ever sets it back to 0 on refresh, so advancing
     * it is left to loadData.
     */
    protected int page = 0;
    /**
     * Shared with the adapter through getAdView; only onADLoaded adds to it, by appending, and
     * onDestroy destroys its entries.
     */
    protected List<NativeExpressADView> adViewList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cookbook_list, container, false);

        ImageButton backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView titleTextView = rootView.findViewById(R.id.title_text_view);

        this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        this.refreshLayout.setOnLoadMoreListener(this.loadMoreListener);

        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        // Two columns; each row's width in columns comes from the span lookup set below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this._mActivity,2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // The fragment is passed in as the ad provider, so ad rows bound by the adapter read from
        // this fragment's adViewList.
        this.adapter = new CookbookGridAdapter(this);
        this.adapter.openLoadAnimation();
        this.adapter.setOnItemClickListener(this.itemClickListener);
        this.adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                CookBookGridEntity entity = adapter.getItem(position);
                // A position with no item (for example a header or footer position) takes one
                // column.
                if (entity==null) {
                    return 1;
                }
                // ad items span the full row
                if (entity.getItemType()== CookBookGridEntity.AD) {
                    return CookBookGridEntity.AD_SPAN_SIZE;
                }
                else {
                    return CookBookGridEntity.COOKBOOK_SPAN_SIZE;
                }
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // Inflated against the RecyclerView's parent only to get matching layout params;
        // attachToRoot is false, so nothing is added to the hierarchy here.
        this.emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) this.recyclerView.getParent(), false);
        // Returns the root wrapped by the swipe-back layout, so the swipe-to-go-back gesture
        // applies to this fragment.
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Ads are fetched only here, so a later pull-to-refresh reloads cookbooks but keeps the
        // same ad views.
        loadData();
        loadAds();
    }


    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Clears the old rows before page goes back to 0, so first-page results are not
            // appended after stale ones.
            adapter.setNewData(null);
            page = 0;
            loadData();
            // Ends the refresh indicator as soon as loadData returns.
            refreshLayout.finishRefresh();
        }
    };

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Leaves page as it is, so loadData decides what the next page is.
            loadData();
        }
    };

    @Override
    public NativeExpressADView getAdView(int position) {
        int count = adViewList.size();
        if (count>0) {
            // Cycles through the loaded ads: with 3 views, index 2 gives view 2 and index 3 wraps
            // back to view 0.
            return adViewList.get(position % count);
        }
        else {
            // With no ads loaded yet, the adapter gets null and leaves the ad slot empty.
            return null;
        }
    }

    protected abstract void loadData();

    protected void loadAds() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // Of these callbacks, only onADLoaded changes any state; the rest only log.
        NativeExpressAD adManager = new NativeExpressAD(_mActivity, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("cookbook","no ad: "+adError);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("cookbook","ad loaded: "+list.size());
                adViewList.addAll(list);
                // A full rebind lets ad rows that were already bound with no view available pick
                // up the new views.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad render fail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad render success");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad exposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad click");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad close");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad left app");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad open overlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook","ad close overlay");
            }
        });
        // Asks for up to 10 ads; if fewer arrive, getAdView reuses them by wrapping its index.
        adManager.loadAD(10);
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            CookBookGridEntity entity = (CookBookGridEntity) baseQuickAdapter.getItem(position);
            // Only cookbook items react to clicks; ad rows fall through silently.
            switch (entity.getItemType()) {
                case CookBookGridEntity.COOKBOOK: {
                    Cookbook cookbook = entity.getCookbook();
                    // The fragment does not open the cookbook itself; the event goes to whichever
                    // EventBus subscriber handles it.
                    EventBus.getDefault().post(new OpenCookbookEvent(cookbook));
                } break;
            }
        }
    };

    /**
     * Releases the loaded ad views with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (NativeExpressADView adView : adViewList) {
            // Destroys each loaded ad view when the fragment is destroyed.
            adView.destroy();
        }
    }
}
