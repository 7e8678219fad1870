/*
 * Shows a fixed vertical menu of five rows and turns taps into navigation. onCreateView builds the
 * list and adapter, and onLazyInitView fills the list. The click listener dispatches by row
 * position: four rows post an OpenMenuEvent on the default EventBus for a subscriber to handle,
 * and the store row starts a view intent itself. The order of rows added in onLazyInitView must
 * stay aligned with the case numbers in the listener.
 */
package com.mh.cookbook.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.event.OpenMenuEvent;
import com.mh.cookbook.mine.adapter.MineListAdapter;
import com.mh.cookbook.model.Mine;

import es.dmoral.toasty.Toasty;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends SupportFragment {

    RecyclerView recyclerView = null;
    MineListAdapter adapter = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);

        recyclerView = root.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created here with the view because onLazyInitView adds rows to it and
        // needs it to exist already.
        adapter = new MineListAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        return root;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Rows are appended in this order, so each row's position equals the first Mine argument.
        // The click switch relies on the position, not on that value.
        adapter.addData(new Mine(0, R.drawable.collect, getString(R.string.my_collection)));
        adapter.addData(new Mine(1, R.drawable.history, getString(R.string.visit_history)));
        adapter.addData(new Mine(2, R.drawable.review, getString(R.string.review)));
        adapter.addData(new Mine(3, R.drawable.up, getString(R.string.up)));
        adapter.addData(new Mine(4, R.drawable.about, getString(R.string.about)));
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Any position outside 0–4 falls through and does nothing.
            switch (position){
                case 0:
                    openMyCollection();
                    break;
                case 1:
                    openVisitHistory();
                    break;
                case 2:
                    openReview();
                    break;
                case 3:
                    openMarket();
                    break;
                case 4:
                    openAbout();
                    break;
            }
        }
    };

    void openMyCollection(){
        // Event codes mirror row positions. Codes 0, 1, 2 and 4 are posted, and position 3 is
        // handled locally by openMarket, so no event with code 3 is sent from here.
        EventBus.getDefault().post(new OpenMenuEvent(0));
    }

    void openVisitHistory(){
        EventBus.getDefault().post(new OpenMenuEvent(1));
    }

    void openReview(){
        EventBus.getDefault().post(new OpenMenuEvent(2));
    }

    void openMarket(){
        try {
            // The market: scheme with this app's package name asks an installed store app to show
            // its details page. If no app can handle it, startActivity throws
            // ActivityNotFoundException, which is caught below to show the no_market toast.
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            Toasty.normal(getContext(), getString(R.string.no_market)).show();
            e.printStackTrace();
        }
    }

    void openAbout(){
        EventBus.getDefault().post(new OpenMenuEvent(4));
    }
}
