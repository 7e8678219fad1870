/*
 * Builds the home screen, a two-column grid of video cookbooks fetched from Parse in pages of 30.
 * Its header holds an album banner and a four-column grid of up to 8 subjects. onCreateView wires
 * the views and adapters, then onLazyInitView starts four background loads, and each load fills
 * its own view from its callback. Taps are posted to EventBus as open-album, open-subject or
 * open-cookbook events. Native express ads are requested once and kept in adViewList, and
 * getAdView cycles them across the grid's ad cells until onDestroy releases them.
 */
package com.mh.cookbook.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.GlideImageLoader;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.common.SearchableFragment;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.event.OpenSubjectEvent;
import com.mh.cookbook.home.adapter.SubjectAdapter;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Subject;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页推荐视频
 */
public class HomeFragment extends SearchableFragment implements IExpressAdViewProvider {
    RefreshLayout refreshLayout = null;
    RecyclerView recyclerView = null;
    CookbookGridAdapter adapter = null;
    Banner banner = null;
    /**
     * Albums behind the banner, in banner order. The field is null until loadBanner's query
     * succeeds.
     */
    List<Album> albumList = null;
    SubjectAdapter subjectAdapter = null;

    /**
     * Skip offset of the first cookbook page, set from the day of the month in onLazyInitView.
     * page counts the full pages already loaded, so each query skips start + page * 30.
     */
    int start = 0;
    int page = 0;
    /**
     * Ad views delivered by the ad SDK. Each load callback adds to this list, and getAdView reads
     * it for every ad cell.
     */
    List<NativeExpressADView> adViewList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull
                                     LayoutInflater inflater,
                             @Nullable
                                     ViewGroup container,
                             @Nullable
                                     Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home, container, false);
        initSearchView(contentView);

        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so the list grows only through load-more, which calls loadData
        // for the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets this fragment as its IExpressAdViewProvider, so ad cells can fetch a
        // view through getAdView.
        adapter = new CookbookGridAdapter(this);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(cookbookClickListener);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int pos) {
                //一行2格：菜谱占1格，广告占满一行
                CookBookGridEntity entity = adapter.getItem(pos);
                // A null item falls back to a single cell.
                if (entity == null) return 1;

                // Ads take both columns and cookbooks take one, so eight cookbooks fill four rows
                // before each full-width ad.
                if (entity.getItemType() == CookBookGridEntity.AD) return CookBookGridEntity.AD_SPAN_SIZE;
                return CookBookGridEntity.COOKBOOK_SPAN_SIZE;
            }
        });

        recyclerView.setAdapter(adapter);

        // This runs after the adapter is created, because the header is added to that adapter.
        initHeader();

        return contentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadBanner();
        loadRecommendSubjectList();

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The day of the month gives a different slice of the feed each day. On the 10th, start is
        // 300, so pages 0, 1 and 2 skip 300, 330 and 360. It must be set before loadData, which
        // reads it.
        start = day * 30;
        loadData();
        // Until this request returns, adViewList is empty and getAdView returns null.
        loadAds();
    }

    void initHeader(){
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        // The header is inflated against the list's parent only for layout params and is not
        // attached. The adapter shows it above the grid.
        View header = getLayoutInflater().inflate(R.layout.header_home, parent, false);
        banner = header.findViewById(R.id.banner);
        adapter.addHeaderView(header);

        //添加兼专题广场
        RecyclerView categoryRecyclerView = header.findViewById(R.id.category_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        categoryRecyclerView.setLayoutManager(layoutManager);
        subjectAdapter = new SubjectAdapter();
        categoryRecyclerView.setAdapter(subjectAdapter);
        subjectAdapter.setOnItemClickListener(subjectClickListener);

    }

    void loadBanner(){
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Five albums per day of the month are skipped: on the 3rd it skips 15 and shows the next
        // five.
        int skip = day * 5;
        ParseQuery<Album> query = ParseQuery.getQuery("Album");
        query.setSkip(skip);
        query.setLimit(5);

        query.findInBackground(new FindCallback<Album>() {
            @Override
            public void done(List<Album> list, ParseException e) {
                // On error the banner is never started and albumList stays null.
                if(e != null) return;
                // Kept so banner click positions map back to albums. The image and title lists are
                // built in this same order.
                albumList = list;
                List<String> list_path = new ArrayList<>(5);//添加图片集合
                List<String> list_title = new ArrayList<>(5);//添加标题集合

                for(Album album: list){
                    list_path.add(album.getCoverUrl());
                    list_title.add(album.getName());
                }

                // The listener is set only after albumList is filled, so clicks always index into
                // a loaded list.
                banner.setOnBannerListener(bannerListener);//设置监听
                banner.setBannerStyle(5)
                        .setImages(list_path)
                        .setImageLoader(new GlideImageLoader())
                        .setBannerTitles(list_title)
                        .start();
            }
        });
    }

    void loadRecommendSubjectList(){
        ParseQuery<Subject> query = ParseQuery.getQuery("Subject");
        query.setLimit(8);
        // The highest-weight subjects come first, up to 8 of them, which fills at most two rows of
        // four.
        query.orderByDescending("weight");
        query.findInBackground(new FindCallback<Subject>() {
            @Override
            public void done(List<Subject> list, ParseException e) {
                if(e != null){
                    e.printStackTrace();
                    return;
                }

                // Results are appended to the adapter rather than replacing its data.
                subjectAdapter.addData(list);
            }
        });
    }

    void loadData(){
        ParseQuery<Cookbook> query = ParseQuery.getQuery("Cookbook");
        // Only cookbooks that have a video are listed.
        query.whereEqualTo("hasVideo", true);
        query.setSkip(start + page * 30);
        query.setLimit(30);
        query.findInBackground(new FindCallback<Cookbook>() {
            @Override
            public void done(List<Cookbook> list, ParseException e) {
                if(e != null){
                    e.printStackTrace();
                    // The loading indicator ends as a failure, and page is unchanged, so the next
                    // load-more retries the same skip.
                    refreshLayout.finishLoadMore(false);
                    return;
                }

                for(Cookbook cookbook: list){
                    adapter.addData(new CookBookGridEntity(cookbook));
                    //每9张图片加一个广告
                    int extra = adapter.getData().size() / 9;

                    if( (adapter.getData().size() - extra) % 8 == 0) {
                        adapter.addData(new CookBookGridEntity());
                    }
                }

                // A page shorter than 30 is the last one. page advances only after a full page, so
                // the skip moves in steps of 30.
                if(list.size() < 30){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                    page++;
                }

                // When nothing at all has loaded, load-more is switched off.
                if(adapter.getData().size() == 0){
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    void loadAds(){
        // Ads span the full width and size their own height, matching their two-column cells.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), adSize, "YOUR_APP_ID",
                "YOUR_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("cookbook", "no ad: " + adError);

                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Log.i("cookbook", "ad loaded: " + list.size());

                        // New views are appended, and the whole adapter is rebound so ad cells
                        // already on screen pick them up through getAdView.
                        adViewList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad render fail");

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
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

        // Asks for 10 ad views in one request; the result arrives in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(10);
    }

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadData();
        }
    };

    OnBannerListener bannerListener = new OnBannerListener(){

        @Override
        public void OnBannerClick(int position) {
            // Positions beyond the loaded albums are ignored.
            if(position < albumList.size()){
                Album album = albumList.get(position);
                EventBus.getDefault().post(new OpenAlbumEvent(album));
            }
        }
    };

    BaseQuickAdapter.OnItemClickListener subjectClickListener = new BaseQuickAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            Subject subject = subjectAdapter.getItem(position);
            EventBus.getDefault().post(new OpenSubjectEvent(subject));
        }
    };

    BaseQuickAdapter.OnItemClickListener cookbookClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // The cast holds because this adapter's items are all CookBookGridEntity.
            CookBookGridEntity entity = (CookBookGridEntity) baseQuickAdapter.getItem(position);

            // Only cookbook cells open anything; taps on ad cells are ignored.
            if (entity.getItemType() == CookBookGridEntity.COOKBOOK) {
                Cookbook cookbook = entity.getCookbook();
                EventBus.getDefault().post(new OpenCookbookEvent(cookbook));
            }
        }
    };

    @Override
    public NativeExpressADView getAdView(int position) {
        int count = adViewList.size();
        if(count > 0){
            // Views are reused in a cycle: with 10 loaded, position 12 gets the view at index 2.
            return adViewList.get(position % count);
        }
        return null;
    }

    /**
     * Releases the loaded ad views with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every ad view received from the SDK is destroyed along with the fragment.
        for (NativeExpressADView adView : adViewList) {
            adView.destroy();
        }
    }
}
