/*
 * Shows the Ornaments sticker pack inside DetailActivity and offers it for purchase. initView
 * looks up the views, hides the buy button when either the full-bundle flag or this pack's flag is
 * stored as true, and sets a decoded background bitmap; initData must come after it because it
 * writes into the views it found. Clicking the button asks the billing library for a
 * non-consumable purchase and then passes the product id to DetailActivity.getBuyItem. The
 * background bitmap is recycled when the view is destroyed.
 */
package com.dorreto.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetro.billing.ObteTroBillinglibFactory;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IProductEntry;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;
import com.dorreto.R;
import com.dorreto.activity.DetailActivity;
import com.dorreto.adapter.DetailStickerGridViewAdapter;
import com.dorreto.api.IEmojiType;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.PTResLoadUtils;
import com.dorreto.utils.SpUtils;

import java.util.List;

public class StickerFragmentFour extends BaseFragment implements View.OnClickListener {

    private GridView mStickerGridview;

    private TextView mFontPackageName;

    private DetailActivity mContext;

    private RelativeLayout mFontBgRl;

    private Bitmap bitmap;
    private BitmapDrawable mBitmapDrawable;
    private TextView mStickerNum;
    private TextView mPayFontPkg;
    /**
     * Static, so all instances share it and each initView call overwrites it from storage.
     */
    private static boolean sStickerOrnments;
    private DetailActivity mActivity;
    private static boolean sBundleAll;

    @Override
    public int getLayout() {
        return R.layout.emoji_fragment;
    }

    @Override
    public void initView() {

        mStickerGridview = findViewById(R.id.sticker_gridview);
        mFontPackageName = findViewById(R.id.font_package_name);
        mContext = (DetailActivity) getActivity();
        mStickerNum = findViewById(R.id.sticker_num);
        mPayFontPkg = findViewById(R.id.pay_font_pkg);
        mPayFontPkg.setOnClickListener(this);
        // Both checks only ever hide the button; with both flags false the visibility set in the
        // layout stays.
        sBundleAll = SpUtils.getBoolean(mContext, "pt_full_support", false);
        if (sBundleAll) {
            mPayFontPkg.setVisibility(View.GONE);
        }
        sStickerOrnments = SpUtils.getBoolean(mContext, "pt_sticker_ornamments", false);
        if (sStickerOrnments) {
            mPayFontPkg.setVisibility(View.GONE);
        }
        mFontBgRl = findViewById(R.id.font_bg_rl);
        ImageView showEmojiBg = findViewById(R.id.show_emoji_bg);
        bitmap = PTImageUtil.ReadBitMap(getActivity(), R.drawable.emoji_bg);
        // mBitmapDrawable holds the same Bitmap as the bitmap field rather than a copy.
        mBitmapDrawable = new BitmapDrawable(bitmap);
        showEmojiBg.setBackground(mBitmapDrawable);
    }

    @Override
    public void initData() {
        List<IEmojiType> sticker = PTResLoadUtils.getStickerOrnaments(mContext);
        // Only the exact English label "Unlock" gets spaces around the count, e.g. "Unlock 30 " +
        // emoji text; every other locale concatenates the parts directly.
        if (getResources().getString(R.string.pt_detail_unlock_item).equals("Unlock")) {
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + " " + sticker.size() + " " + getResources().getString(R.string.pt_detail_unlock_emoji));
        }else{
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + sticker.size() + getResources().getString(R.string.pt_detail_unlock_emoji));
        }
        mFontPackageName.setText("Ornaments");
        mStickerGridview.setAdapter(new DetailStickerGridViewAdapter(mContext,sticker));

    }

    @Override
    public void onClick(View v) {
        if (v == mPayFontPkg) {
            // Product id, price 0.99 and currency USD are fixed here; the id matches the key
            // checked in initView.
            ObteTroBillinglibFactory
                    .getBillinglibManager(mContext,
                            IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE)
                    .purchaseItem(ObteTroBillinglibUtils
                            .createProductEntry("Cursive Fonts",
                                    "pt_sticker_ornamments",
                                    "USD", 0.99,
                                    IProductEntry.ProductType.NONCONSUMABLE));
            // Called with the same id straight after purchaseItem returns.
            mContext.getBuyItem("pt_sticker_ornamments");
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDestroyView() {
        // Since drawable and field share one Bitmap, recycling it here makes the next check find
        // it recycled, so that block does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (mBitmapDrawable != null && !mBitmapDrawable.getBitmap().isRecycled()) {
            mBitmapDrawable.getBitmap().recycle();
            mBitmapDrawable = null;
        }
        super.onDestroyView();
    }
}
