/*
 * Shows a paged list of albums from Parse, 30 per page, with an ad slot entry inserted after every
 * five albums. onLazyInitView starts the first page and a ten-ad request together. The load-more
 * listener fetches later pages, and the page counter advances only after a full page arrives.
 * getAdView hands out the loaded ad views by position, cycling when there are more slots than ads.
 * Tapping an album entry posts an OpenAlbumEvent on the default EventBus.
 */
package com.mh.cookbook.album;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.album.adapter.AlbumAdapter;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.model.parse.Album;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class AlbumListFragment extends SupportFragment implements IExpressAdViewProvider {
    RefreshLayout refreshLayout = null;
    RecyclerView recyclerView = null;
    AlbumAdapter adapter = null;
    View emptyView = null;
    /**
     * Zero-based index of the next page to fetch; it advances only after a full page of 30
     * arrives.
     */
    int page = 0;
    /**
     * Filled by onADLoaded and read by getAdView; it stays empty until the ads arrive.
     */
    List<NativeExpressADView> adViewList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is disabled; new data arrives only through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumAdapter(this);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(albumClickListener);
        recyclerView.setAdapter(adapter);

        // The container's parent is used only to supply layout params. The view is attached only
        // when the list ends up empty.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) container.getParent(), false);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadData();
        loadAds();
    }

    void loadData() {
        ParseQuery<Album> query = new ParseQuery<>("Album");
        // The skip grows by 30 per page; for example, page 2 skips 60 rows and fetches the next
        // 30.
        query.setSkip(page * 30);
        query.setLimit(30);
        query.findInBackground(new FindCallback<Album>() {
            @Override
            public void done(List<Album> objects, ParseException e) {
                // On failure, load-more is marked failed and page is left unchanged, so the next
                // load-more retries the same page.
                if (e != null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }

                for (Album album : objects) {
                    adapter.addData(new AlbumEntity(album));

                    // insert an ad slot after every five albums
                    int offset = adapter.getData().size() / 6;
                    // offset counts the ad slots already inserted, so size minus offset is the
                    // album count. Trace: the fifth album makes size 5, offset 0, 5 % 5 == 0, so a
                    // slot is added (size 6). The next albums give sizes 7 to 10 with offset 1.
                    // The eleventh item gives 11 - 1 = 10, so another slot is added at size 12.
                    // Slots therefore land at indices 5, 11, 17, and so on, and the count carries
                    // across pages because it uses the adapter's total size.
                    if ((adapter.getData().size() - offset) % 5 == 0) {
                        adapter.addData(new AlbumEntity());
                    }
                }

                // Fewer than 30 rows marks the last page. A full page advances page, so if the
                // total is an exact multiple of 30, one more request returns empty and then ends
                // paging.
                if (objects.size() < 30) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                    page++;
                }

                // Zero items means nothing at all has loaded, so the empty view is shown and
                // load-more is switched off.
                if (adapter.getItemCount() == 0) {
                    adapter.setEmptyView(emptyView);
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Requests up to ten ads once; they are stored here, the list is rebound so slots already on
     * screen get theirs, and getAdView hands them out.
     */
    void loadAds() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD expressAD = new NativeExpressAD(getContext(),
                adSize,
                "YOUR_GDT_APP_ID",
                "YOUR_ALBUM_AD_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("cookbook", "no ad: " + adError);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Log.i("cookbook", "ad loaded: " + list.size());
                        adViewList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView view) {
                        Log.i("cookbook", "ad render fail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView view) {
                        Log.i("cookbook", "ad render success");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad exposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad click");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad close");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad left app");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad open overlay");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad close overlay");
                    }
                });
        expressAD.loadAD(10);
    }

    /**
     * Each load-more calls loadData, which fetches whatever page the counter currently holds.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadData();
        }
    };

    BaseQuickAdapter.OnItemClickListener albumClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            AlbumEntity albumEntity = (AlbumEntity) adapter.getItem(position);
            // Only album entries open an album; taps on ad entries do nothing.
            if (albumEntity.getItemType() == AlbumEntity.ALBUM) {
                Album album = albumEntity.getAlbum();
                EventBus.getDefault().post(new OpenAlbumEvent(album));
            }
        }
    };

    @Override
    public NativeExpressADView getAdView(int position) {
        // Cycles through the loaded ads by modulo. For example, with three ads, position 4 gets
        // index 1, so several slots can receive the same view. Returns null while no ads have
        // loaded.
        int countAd = adViewList.size();
        if (countAd > 0) {
            return adViewList.get(position % countAd);
        }
        return null;
    }

    /**
     * Releases the loaded ad views with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (NativeExpressADView adView : adViewList) {
            adView.destroy();
        }
    }
}
