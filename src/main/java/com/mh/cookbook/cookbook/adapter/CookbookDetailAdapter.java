package com.mh.cookbook.cookbook.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.entity.CookbookDetailEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookbookDetailAdapter extends BaseSectionMultiItemQuickAdapter<CookbookDetailEntity, BaseViewHolder> {
    /**
     * Item type ids must match what CookbookDetailEntity.getItemType returns; types 1 and 5 share
     * one layout.
     */
    public CookbookDetailAdapter(List data) {
        super(R.layout.section_cookbook_detail, data);
        this.addItemType(1,R.layout.item_summary_text);
        this.addItemType(2,R.layout.item_material);
        this.addItemType(3,R.layout.item_recipe_image);
        this.addItemType(4,R.layout.item_recipe_text);
        this.addItemType(5,R.layout.item_summary_text);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CookbookDetailEntity item) {
        helper.setText(R.id.name_text_view,item.header);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CookbookDetailEntity cookbook) {
        switch (cookbook.getItemType()) {
            case 2: {
                try {
                    // Type 2 items must carry a JSONObject in t; a missing key is logged and its
                    // text is left blank, not kept from the item this row showed before.
                    JSONObject object = (JSONObject)cookbook.t;
                    baseViewHolder.setText(R.id.name_text_view,"");
                    baseViewHolder.setText(R.id.dosage_text_view,"");
                    baseViewHolder.setText(R.id.name_text_view,object.getString("name"));
                    baseViewHolder.setText(R.id.dosage_text_view,object.getString("dosage"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            };break;
            case 1:
            case 4:
            case 5:{
                // Relies on t.toString giving the display text for these types.
                baseViewHolder.setText(R.id.text_view,cookbook.t.toString());
            };break;
            case 3: {
                ImageView imageView = baseViewHolder.getView(R.id.image_view);
                // For type 3, t holds an image key that is inserted into a fixed host URL pattern.
                String url = String.format("http://pic.ecook.cn/web/%s.jpg!m2",cookbook.t.toString());
                Glide.with(imageView)
                        .load(url)
                        .into(imageView);
            } break;
        }
    }
}
