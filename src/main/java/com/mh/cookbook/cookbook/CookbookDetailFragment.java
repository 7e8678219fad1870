/*
 * Shows one cookbook: a collapsing header with its name and cover, a play button when it has a
 * video, and a sectioned list built from its description and the JSON texts of its ingredients,
 * steps and tips. onCreateView builds all of this in one pass, then records the visit and reads
 * the collected state from the default Realm. The collect button's tag holds that state, 1 for
 * collected and 0 for not, and collectListener toggles on it. The banner ad appears only when
 * ConfigMgr allows it and is destroyed with the fragment.
 */
package com.mh.cookbook.cookbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mh.cookbook.R;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.adapter.CookbookDetailAdapter;
import com.mh.cookbook.cookbook.entity.CookbookDetailEntity;
import com.mh.cookbook.model.ICookBook;
import com.mh.cookbook.model.db.DBCollectCookbook;
import com.mh.cookbook.model.db.DBCookbook;
import com.mh.cookbook.model.db.DBVisitCookbook;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookbook detail screen. The cookbook is passed through newInstance in the arguments, which
 * onCreateView reads at once, so a fragment that the system re-creates gets it back.
 */
public class CookbookDetailFragment extends SwipeBackFragment {
    CollapsingToolbarLayout collapsingToolbarLayout;
    ViewGroup bannerContainer;
    BannerView bannerView;

    Toolbar toolbar;
    RecyclerView recyclerView = null;
    CookbookDetailAdapter adapter = null;

    ImageButton collectButton;
    ImageButton playButton;

    /**
     * Set in onCreateView, and both click listeners read it, so they depend on that having run.
     */
    ICookBook cookbook = null;

    public static CookbookDetailFragment newInstance(ICookBook cookbook) {
        CookbookDetailFragment fragment = new CookbookDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("cookbook", cookbook);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cookbook = (ICookBook) getArguments().getSerializable("cookbook");
        View view = inflater.inflate(R.layout.fragment_cookbook_detail, container, false);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_tool_bar_layout);
        ImageView headImageView = view.findViewById(R.id.cover_image_view);
        toolbar = view.findViewById(R.id.toolbar);
        ImageButton back = view.findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        collapsingToolbarLayout.setTitle(cookbook.getName());

        collectButton = view.findViewById(R.id.collect_button);
        collectButton.setOnClickListener(collectListener);
        playButton = view.findViewById(R.id.play_button);
        playButton.setOnClickListener(playListener);
        // Only a null URL hides the button; an empty URL still shows it, which is why playListener
        // checks for empty again.
        if (cookbook.getVideoUrl() != null) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            playButton.setVisibility(View.INVISIBLE);
        }
        Glide.with(headImageView).load(cookbook.getCoverUrl()).into(headImageView);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Each section is a header entity, marked by the true flag, followed by its content rows.
        // The summary is always present; the other three sections appear only when their source
        // text is non-null.
        List<CookbookDetailEntity> dataList = new ArrayList<>();
        dataList.add(new CookbookDetailEntity(true, getString(R.string.summary)));
        dataList.add(new CookbookDetailEntity(CookbookDetailEntity.SUMMARY_TEXT, cookbook.getDesc()));
        if (cookbook.getMaterialList() != null) {
            try {
                dataList.add(new CookbookDetailEntity(true, getString(R.string.ingredient)));
                // Ingredients are a JSON array of objects with one row per object, so a text
                // holding two objects gives the header plus two MATERIAL_TEXT rows. On a parse
                // error the header stays, and only rows before the bad element are kept.
                JSONArray materialList = new JSONArray(cookbook.getMaterialList());
                for (int index = 0; index < materialList.length(); index ++) {
                    JSONObject jsonObject = materialList.getJSONObject(index);
                    dataList.add(new CookbookDetailEntity(CookbookDetailEntity.MATERIAL_TEXT, jsonObject));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (cookbook.getStepList() != null) {
            try {
                dataList.add(new CookbookDetailEntity(true, getString(R.string.method)));
                // Steps are objects with optional image and detail keys. A step with both yields
                // an image row then a text row, and a step with neither yields nothing.
                JSONArray stepList = new JSONArray(cookbook.getStepList());
                for (int index = 0; index < stepList.length(); index ++) {
                    JSONObject jsonObject = stepList.getJSONObject(index);
                    // A missing key gives null, so a step without an image keeps its caption.
                    String image = jsonObject.optString("image", null);
                    if (image != null) {
                        dataList.add(new CookbookDetailEntity(CookbookDetailEntity.RECIPE_IMG, image));
                    }
                    String detail = jsonObject.optString("detail", null);
                    if (detail != null) {
                        dataList.add(new CookbookDetailEntity(CookbookDetailEntity.RECIPE_TEXT, detail));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cookbook.getTipsList() != null) {
            try {
                dataList.add(new CookbookDetailEntity(true, getString(R.string.tips)));
                // Tips are a plain JSON array of strings, with one TIPS_TEXT row each.
                JSONArray tipsList = new JSONArray(cookbook.getTipsList());
                for (int index = 0; index < tipsList.length(); index ++) {
                    String tip = tipsList.getString(index);
                    dataList.add(new CookbookDetailEntity(CookbookDetailEntity.TIPS_TEXT, tip));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new CookbookDetailAdapter(dataList);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);

        // These run after collectButton is found, since updateCollectState sets the tag that
        // collectListener reads.
        initBanner(view);
        updateVisitHistory(cookbook);
        updateCollectState();
        // The view is wrapped for swipe-back, and the fragment shows the wrapper.
        return attachToSwipeBack(view);
    }

    /**
     * Looks up a collect record whose id equals the cookbook's source id. A hit sets tag 1 and the
     * filled icon; a miss sets tag 0 and the outline icon. The Realm instance is closed when the
     * try block ends.
     */
    void updateCollectState() {
        try(Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<DBCollectCookbook> query = realm.where(DBCollectCookbook.class);
            query.equalTo("id", cookbook.getSrcId());
            DBCollectCookbook record = query.findFirst();
            if (record != null) {
                collectButton.setTag(1);
                collectButton.setBackground(getResources().getDrawable(R.drawable.collect_fill));
            } else {
                collectButton.setTag(0);
                collectButton.setBackground(getResources().getDrawable(R.drawable.collect));
            }
        } catch (RealmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a visit record stamped with the current time on every view creation.
     * copyToRealmOrUpdate replaces an existing row with the same primary key instead of adding a
     * second one.
     */
    void updateVisitHistory(ICookBook cookbook) {
        try(Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            DBVisitCookbook record = new DBVisitCookbook();
            record.setCookbook(DBCookbook.newInstance(cookbook));
            record.setVisitTime(Calendar.getInstance().getTime());
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles collection in one Realm transaction based on the tag. It then rereads the database
     * through updateCollectState, so the tag and icon follow what was stored rather than being
     * flipped by hand.
     */
    View.OnClickListener collectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try(Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                // The tag is stored as an Integer and unboxed here, so it must already have been
                // set by updateCollectState.
                if ((int)collectButton.getTag() == 0) {
                    // 进行收藏
                    DBCollectCookbook record = new DBCollectCookbook();
                    record.setCookbook(DBCookbook.newInstance(cookbook));
                    record.setCollectTime(Calendar.getInstance().getTime());
                    realm.copyToRealmOrUpdate(record);
                    Toasty.normal(_mActivity, getString(R.string.collect_success)).show();
                } else {
                    // 取消收藏
                    RealmQuery<DBCollectCookbook> query = realm.where(DBCollectCookbook.class);
                    // Removal finds the record by the same id that updateCollectState uses. A
                    // missing record is skipped, but the cancel message still shows.
                    query.equalTo("id", cookbook.getSrcId());
                    DBCollectCookbook record = query.findFirst();
                    if(record != null) {
                        record.deleteFromRealm();
                    }
                    Toasty.normal(_mActivity, getString(R.string.collect_cancel)).show();
                }
                realm.commitTransaction();
            }

            updateCollectState();
        }
    };

    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = cookbook.getVideoUrl();
            // A null or empty URL means there is nothing to play.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Log.i("cookbook", url);
            // The player gets the title and URL as extras and opens with a fade instead of the
            // default transition.
            Intent intent = new Intent(_mActivity, VideoPlayActivity.class);
            intent.putExtra("title", cookbook.getName());
            intent.putExtra("url", cookbook.getVideoUrl());
            startActivity(intent);
            _mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    /**
     * Does nothing when the loaded config turns ads off; with no config loaded yet, the ad is
     * shown. A banner left from an earlier view is detached and destroyed before a new one is
     * added to the container and loaded.
     */
    void initBanner(View view) {
        if (!ConfigMgr.getInstance().showAd()) {
            return;
        }
        bannerContainer = view.findViewById(R.id.banner_container);
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new BannerView(_mActivity, ADSize.BANNER, "YOUR_BANNER_APP_ID", "YOUR_BANNER_POS_ID");
        bannerView.setRefresh(30);
        bannerView.setShowClose(true);
        bannerContainer.addView(bannerView);
        bannerView.loadAD();
        Log.i("cookbook", "load ad");
    }

    /**
     * Releases the banner with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is null when ads were off, so it is checked first.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
