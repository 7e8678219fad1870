/*
 * Lists recently visited cookbooks from the local Realm database, newest visitTime first, in pages
 * of thirty, with a placeholder entry after every five cookbooks. onLazyInitView loads the first
 * page and the load-more listener loads each later one, both through loadData. loadData reads from
 * offset page × 30 and moves page on only after a full page. Tapping a cookbook row posts an
 * OpenCookbookEvent for another component to open it, and placeholder rows do nothing.
 */
package com.mh.cookbook.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.NativeAdViewListFragment;
import com.mh.cookbook.cookbook.adapter.CookbookListAdapter;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.mine.entity.DBCookbookEntity;
import com.mh.cookbook.model.ICookBook;
import com.mh.cookbook.model.db.DBVisitCookbook;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitHistoryFragment extends NativeAdViewListFragment {

    RefreshLayout refreshLayout = null;
    RecyclerView recyclerView = null;
    CookbookListAdapter adapter = null;

    /**
     * Next page to read. It stays unchanged after a short or empty load.
     */
    int page = 0;
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadData();
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            DBCookbookEntity cookbook = (DBCookbookEntity) adapter.getItem(position);
            // A null item is skipped, and so are rows that are not COOKBOOK items, which are the
            // placeholder slots added in loadData.
            if(cookbook == null || cookbook.getItemType() != DBCookbookEntity.COOKBOOK) return;

            ICookBook entity = cookbook.getCookBook();
            EventBus.getDefault().post(new OpenCookbookEvent(entity));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visit_history, container, false);
        ImageButton backButton = root.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        refreshLayout = root.findViewById(R.id.refreshLayout);
        // Refresh is disabled, so rows are only ever appended; nothing clears the adapter or
        // resets page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        recyclerView = root.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CookbookListAdapter(this);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL));
        return attachToSwipeBack(root);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadData();
    }

    void loadData(){
        // Each call opens its own Realm and closes it in finally. copyFromRealm makes unmanaged
        // copies that the adapter can keep after the close.
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmQuery<DBVisitCookbook> query = realm.where(DBVisitCookbook.class);
            query.sort("visitTime", Sort.DESCENDING);
            RealmResults<DBVisitCookbook> results = query.findAll();
            //分页
            int startIndex = page * 30;
            // Example with 70 visits: successive loads read 0–30 and 30–60 (page goes to 1, then
            // 2), then 60–70 with count 10, which ends loading.
            int endIndex = Math.min(startIndex + 30, results.size());
            int count = endIndex - startIndex;
            if(count > 0){
                List<DBVisitCookbook> cookbooks = realm.copyFromRealm(results.subList(startIndex, endIndex));
                for (DBVisitCookbook cookbook:cookbooks) {
                    adapter.addData(new DBCookbookEntity(cookbook));

                    // Placeholders keep the list in groups of six. Subtracting addCount (the
                    // placeholders already present) leaves the cookbook count, and a placeholder
                    // follows whenever that count reaches a multiple of five. At size 17, 17 − 2 =
                    // 15, so one is added and the size becomes 18.
                    int addCount = adapter.getData().size() / 6;
                    //填充广告位
                    if((adapter.getData().size() - addCount) % 5 == 0){
                        adapter.addData(new DBCookbookEntity());
                    }
                }

                // Fewer than 30 rows means the end was reached. A full page advances page. If the
                // table held an exact multiple of 30 rows, the next load gets count 0 and stops
                // there.
                if (count < 30) refreshLayout.finishLoadMoreWithNoMoreData();
                else {
                    refreshLayout.finishLoadMore();
                    page++;
                }
            }else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
