/*
 * Shows one row per asset category, each with the category name drawn in a gradient and the first
 * three images of that category, and opens that category's detail screen when a row is tapped. On
 * view creation loadClassifications fills two parallel lists, groups and categories, whose indexes
 * match, and setupViews then builds the single-column list from them. The adapter and the click
 * handler both index into these lists by row position. The banner views found in setupViews are
 * used again by showAds on every resume.
 */
package com.melmemex.yo.call.flash.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.activity.ClassificationDetailActivity;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.b.BaseListAdapter;
import com.melmemex.yo.call.flash.viewholder.ItemClickViewHolder;
import com.melmemex.yo.call.flash.c.Category;
import com.melmemex.yo.call.flash.c.ParcelableContact;
import com.melmemex.yo.call.flash.util.AssetItemLoader;
import com.melmemex.yo.call.flash.util.PathUtil;
import com.melmemex.yo.call.flash.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassificationFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = ClassificationFragment.class.getSimpleName();

    RecyclerView recyclerView;
    /**
     * Image lists of the kept categories; groups.get(i) belongs to categories.get(i).
     */
    List<List<ParcelableContact>> groups = new ArrayList<>();
    /**
     * Kept categories in the same order as groups, so a row position maps straight to its
     * category.
     */
    List<Category> categories;
    NativeAdLayout nativeAdLayout;
    FrameLayout adViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_classification, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onResume");

        // nativeAdLayout and adViewContainer are assigned in setupViews during onViewCreated,
        // which runs before onResume, so the banner is shown again each time the fragment resumes.
        showAds(getActivity());
    }

    public void showAds(Activity activity) {
        AdManager.getInstance(activity).showBannerAd(activity, nativeAdLayout, adViewContainer, true);
    }


    @Override
    public void onStart() {
        super.onStart();

        Log.w(TAG, "onStart");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading must come first because the adapter built in setupViews takes the groups list as
        // its data.
        loadClassifications();
        setupViews(view);
    }

    private void loadClassifications() {
        // Both lists are rebuilt on each view creation, so a recreated view does not append
        // duplicate rows.
        groups = new ArrayList<>();

        categories = new ArrayList<>();

        // A category with fewer than the three items a row shows is left out of groups and
        // categories alike.
        for (Category category: Category.values()) {
            String code = category.getCode();

            List<ParcelableContact> assetItems = AssetItemLoader.loadAssetItemsByPrefix(getContext(), code, 3);
            if (assetItems == null || assetItems.size() < 3) {
                continue;
            }

            groups.add(assetItems);
            categories.add(category);
        }
    }

    private void setupViews(View view) {
            recyclerView = view.findViewById(R.id.recyclerView_classification);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // A span count of one lays the rows out as a single vertical column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
            recyclerView.setLayoutManager(gridLayoutManager);

            BaseListAdapter adapter = new BaseListAdapter(groups, R.layout.classifi_fragment_item, this) {
                @Override
                protected void bindItem(ItemClickViewHolder holder, Object data, int position) {
                    if (data == null) {
                        return;
                    }
                    // The row's images are read by position from groups, the same list the adapter
                    // was given.
                    List<ParcelableContact> contactList = groups.get(position);
                    TextView titleTextView = holder.findTextView(R.id.classification_title);
                    // String concatenation shows the category's toString value as the title.
                    titleTextView.setText("" + categories.get(position));

                    // Horizontal gradient across the title text
                    {
                        float textSize = titleTextView.getPaint().getTextSize();
                        // The gradient length is estimated as characters times text size, e.g. 8
                        // characters at 40 px give a 320 px gradient.
                        float textLength = titleTextView.getText().length() * textSize;
                        int textColor1 = Color.parseColor("#FFFFA800");
                        int textColor2 = Color.parseColor("#FFFA1895");

                        // CLAMP keeps the end color for any text that reaches past the estimated
                        // length.
                        LinearGradient shader = new LinearGradient(0f, 0f, textLength, 0f, textColor1, textColor2, Shader.TileMode.CLAMP);

                        // The shader is set on the view's own paint, so invalidate is needed to
                        // redraw the text with it.
                        titleTextView.getPaint().setShader(shader);
                        titleTextView.invalidate();
                    }

                    ImageView itemImageView1 = holder.findImageView(R.id.item_image_first);
                    ImageView itemImageView2 = holder.findImageView(R.id.item_image_second);
                    ImageView itemImageView3 = holder.findImageView(R.id.item_image_third);

                    // loadClassifications keeps only groups of at least three items.
                    String imageUrl1 = PathUtil.toAssetUrl(contactList.get(0).getPhone());
                    String imageUrl2 = PathUtil.toAssetUrl(contactList.get(1).getPhone());
                    String imageUrl3 = PathUtil.toAssetUrl(contactList.get(2).getPhone());
                    // Each image is decoded at the width from ScreenUtil and the item image height
                    // dimension rather than at full size.
                    Glide.with(ClassificationFragment.this.getActivity())
                            .load(imageUrl1)
                            .override(ScreenUtil.getImageWidth(ClassificationFragment.this.getContext()),ScreenUtil.getDimensionPx(ClassificationFragment.this.getContext(), R.dimen.classification_fragment_item_image_height))
                            .into(itemImageView1);
                    Glide.with(ClassificationFragment.this.getActivity())
                            .load(imageUrl2)
                            .override(ScreenUtil.getImageWidth(ClassificationFragment.this.getContext()),ScreenUtil.getDimensionPx(ClassificationFragment.this.getContext(), R.dimen.classification_fragment_item_image_height))
                            .into(itemImageView2);
                    Glide.with(ClassificationFragment.this.getActivity())
                            .load(imageUrl3)
                            .override(ScreenUtil.getImageWidth(ClassificationFragment.this.getContext()),ScreenUtil.getDimensionPx(ClassificationFragment.this.getContext(), R.dimen.classification_fragment_item_image_height))
                            .into(itemImageView3);
                }
            };

            recyclerView.setAdapter(adapter);


        // These lookups run after the adapter is set, and showAds on resume depends on them being
        // assigned here.
        nativeAdLayout = view.findViewById(R.id.native_banner_ad_container);
        adViewContainer = view.findViewById(R.id.ad_view_container);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position indexes categories, which was filled in the same order as groups.
        ClassificationDetailActivity.start(getContext(),categories.get(position));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
