/*
 * Shows a single album: a header holding the album name and one native ad, followed by that
 * album's cookbooks fetched from Parse in one query. newInstance stores the album in the
 * arguments, onCreateView reads it back and builds the list and header, and onLazyInitView fills
 * the header and runs the query. Both the ad request and the query are asynchronous and may
 * complete in either order. Tapping a cookbook
 * posts an OpenCookbookEvent on the default EventBus, and the back button pops this fragment. The
 * view is wrapped for swipe-back.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.adapter.AlbumCookbookListAdapter;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Cookbook;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

public class AlbumDetailFragment extends SwipeBackFragment {
    RefreshLayout refreshLayout = null;
    RecyclerView recyclerView = null;
    AlbumCookbookListAdapter adapter = null;
    View header = null;
    View emptyView = null;
    /**
     * Read from the arguments that newInstance sets. onLazyInitView dereferences it, so this
     * fragment must be created through newInstance.
     */
    Album album = null;
    /**
     * The header's ad, kept to be released with the fragment.
     */
    NativeExpressADView adView = null;

    public static AlbumDetailFragment newInstance(Album album) {
        AlbumDetailFragment frag = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("album", album);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        album = getArguments().getParcelable("album");
        View view = inflater.inflate(R.layout.fragment_album_detail, container, false);
        ImageButton button = view.findViewById(R.id.back_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Both refresh and load-more are off because the list is filled by a single query with no
        // paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumCookbookListAdapter();
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // Built here but attached only when the cookbook query fails.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        header = getLayoutInflater().inflate(R.layout.header_album, recyclerView, false);
        // The header is added before any data so it stays the first row. loadAd and the name
        // lookup later search inside this same view.
        adapter.addHeaderView(header);
        return attachToSwipeBack(view);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The ad request goes out before the cookbook query; neither waits for the other.
        loadAd(header);

        TextView textView = header.findViewById(R.id.name_text_view);
        textView.setText(album.getName());

        String albumId = album.getSrcId();
        ParseQuery<Cookbook> query = new ParseQuery<>("Cookbook");
        // Matches Cookbook rows whose albumIdList array holds this album's source id.
        query.whereContainsAll("albumIdList", Collections.singletonList(albumId));
        query.findInBackground(new FindCallback<Cookbook>() {
            @Override
            public void done(List<Cookbook> objects, ParseException e) {
                // On error the empty view is shown. On success all results are appended, and an
                // empty result adds nothing.
                if (e != null) {
                    adapter.setEmptyView(emptyView);
                    return;
                }

                adapter.addData(objects);
            }
        });
    }

    /**
     * view is the header; the first ad returned is placed into its express_container and rendered
     * there.
     */
    void loadAd(final View view) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD expressAD = new NativeExpressAD(_mActivity,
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
                        // Only the first returned view is used, matching the request for a single
                        // ad below.
                        if (list.size() > 0) {
                            NativeExpressADView expressADView = list.get(0);
                            adView = expressADView;

                            ViewGroup expressContainer = view.findViewById(R.id.express_container);
                            // A view can have only one parent, and addView throws for a view
                            // already attached elsewhere, so it is detached first.
                            if (expressADView.getParent() != null) {
                                ((ViewGroup) expressADView.getParent()).removeView(expressADView);
                            }
                            // Clears any earlier ad so the container holds exactly one.
                            expressContainer.removeAllViews();
                            expressContainer.addView(expressADView);
                            // Rendering starts only after the view is in the container. Its
                            // outcome arrives in onRenderSuccess or onRenderFail, which only log.
                            expressADView.render();
                        }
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
        // Requests a single ad for the header.
        expressAD.loadAD(1);
    }

    /**
     * Built when the fragment is constructed, so it already exists when onCreateView registers it.
     * It posts the tapped cookbook for another component to open.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Cookbook cookbook = (Cookbook) adapter.getItem(position);
            EventBus.getDefault().post(new OpenCookbookEvent(cookbook));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
