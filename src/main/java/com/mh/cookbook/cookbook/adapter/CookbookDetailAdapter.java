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
     * Item type ids must match what CookbookDetailEntity.getItemType returns; SUMMARY_TEXT and
     * TIPS_TEXT share one layout.
     */
    public CookbookDetailAdapter(List data) {
        super(R.layout.section_cookbook_detail, data);
        this.addItemType(CookbookDetailEntity.SUMMARY_TEXT,R.layout.item_summary_text);
        this.addItemType(CookbookDetailEntity.MATERIAL_TEXT,R.layout.item_material);
        this.addItemType(CookbookDetailEntity.RECIPE_IMG,R.layout.item_recipe_image);
        this.addItemType(CookbookDetailEntity.RECIPE_TEXT,R.layout.item_recipe_text);
        this.addItemType(CookbookDetailEntity.TIPS_TEXT,R.layout.item_summary_text);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CookbookDetailEntity item) {
        helper.setText(R.id.name_text_view,item.header);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CookbookDetailEntity item) {
        switch (item.getItemType()) {
            case CookbookDetailEntity.MATERIAL_TEXT: {
                try {
                    // MATERIAL_TEXT items must carry a JSONObject in t; a missing key is logged and
                    // its text is left blank, not kept from the item this row showed before.
                    JSONObject object = (JSONObject)item.t;
                    baseViewHolder.setText(R.id.name_text_view,"");
                    baseViewHolder.setText(R.id.dosage_text_view,"");
                    baseViewHolder.setText(R.id.name_text_view,object.getString("name"));
                    baseViewHolder.setText(R.id.dosage_text_view,object.getString("dosage"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            case CookbookDetailEntity.SUMMARY_TEXT:
            case CookbookDetailEntity.RECIPE_TEXT:
            case CookbookDetailEntity.TIPS_TEXT:{
                // Relies on t.toString giving the display text for these types.
                baseViewHolder.setText(R.id.text_view,item.t.toString());
            } break;
            case CookbookDetailEntity.RECIPE_IMG: {
                ImageView imageView = baseViewHolder.getView(R.id.image_view);
                // For RECIPE_IMG, t holds an image key that is inserted into a fixed host URL pattern.
                String url = String.format("http://pic.ecook.cn/web/%s.jpg!m2",item.t.toString());
                Glide.with(imageView)
                        .load(url)
                        .into(imageView);
            } break;
        }
    }
}
