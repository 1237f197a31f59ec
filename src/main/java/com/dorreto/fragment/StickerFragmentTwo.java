/*
 * Shows the "Words" sticker pack inside DetailActivity and offers it for sale under the
 * pt_sticker_quote id. initView binds the views, hides the pay button when that id or the full
 * bundle is stored as owned, and sets a background bitmap. initData fills the grid and count label
 * from PTResLoadUtils.getStickerWords. A click starts a non-consumable purchase and passes the
 * same id to the host. onDestroyView recycles the background bitmap.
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

public class StickerFragmentTwo extends BaseFragment implements View.OnClickListener {
    private GridView mStickerGridview;
    private TextView mFontPackageName;
    private DetailActivity mContext;
    private TextView mStickerNum;
    private TextView mPayFontPkg;
    private DetailActivity mActivity;
    private RelativeLayout mFontBgRl;
    private BitmapDrawable mBitmapDrawable;
    private Bitmap bitmap;
    /**
     * Static and shared across instances; each initView reloads it from the stored
     * pt_sticker_quote flag.
     */
    private static boolean sStickerQuote;
    private static boolean sBundleAll;

    @Override
    public int getLayout() {
        return R.layout.emoji_fragment;
    }

    @Override
    public void initView() {
        mStickerGridview = findViewById(R.id.sticker_gridview);
        mFontPackageName = findViewById(R.id.font_package_name);
        // The fragment only works inside DetailActivity; another host fails this cast.
        mContext = (DetailActivity) getActivity();
        mStickerNum = findViewById(R.id.sticker_num);
        mPayFontPkg = findViewById(R.id.pay_font_pkg);
        mPayFontPkg.setOnClickListener(this);
        mFontBgRl = findViewById(R.id.font_bg_rl);

        sStickerQuote = SpUtils.getBoolean(mContext, "pt_sticker_quote", false);
        // Either stored flag is enough to hide the button; when both are false it stays visible.
        if (sStickerQuote) {
            mPayFontPkg.setVisibility(View.GONE);
        }

        sBundleAll = SpUtils.getBoolean(mContext, "pt_full_support", false);
        if (sBundleAll) {
            mPayFontPkg.setVisibility(View.GONE);
        }

        ImageView showEmojiBg = findViewById(R.id.show_emoji_bg);
        // The field lets onDestroyView recycle this bitmap later, and the drawable below shares
        // it.
        bitmap = PTImageUtil
                .ReadBitMap(getActivity(), R.drawable.emoji_bg);
        mBitmapDrawable = new BitmapDrawable(bitmap);
        showEmojiBg.setBackground(mBitmapDrawable);
    }

    @Override
    public void initData() {
        List<IEmojiType> stickerWords = PTResLoadUtils.getStickerWords(mContext);
        // Only the exact text "Unlock" gets spaces around the number, so 20 stickers show "Unlock
        // 20 " and then the emoji text. Other locales join the parts with no spaces.
        if (getResources().getString(R.string.pt_detail_unlock_item).equals("Unlock")) {
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item)
                    + " " + stickerWords.size()  + " " + getResources().getString(
                    R.string.pt_detail_unlock_emoji));
        } else {
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item)
                    + stickerWords.size() + getResources().getString(R.string.pt_detail_unlock_emoji));
        }
        mFontPackageName.setText("Words");
        mStickerGridview.setAdapter(new DetailStickerGridViewAdapter(mContext, stickerWords));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        if (v == mPayFontPkg) {
            // The purchase is created as non-consumable at 0.99 USD under pt_sticker_quote, the
            // key initView checks to hide the button.
            ObteTroBillinglibFactory.getBillinglibManager(mContext,
                    IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE).purchaseItem(
                    ObteTroBillinglibUtils.createProductEntry("Cursive Fonts",
                            "pt_sticker_quote", "USD", 0.99,
                            IProductEntry.ProductType.NONCONSUMABLE)
            );
            // This runs as soon as the purchase request is made, without waiting for its outcome.
            mContext.getBuyItem("pt_sticker_quote");
        }
    }

    @Override
    public void onDestroyView() {
        // Freeing the bitmap here ties its lifetime to the view. A repeat call finds it null and
        // does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // The drawable shares the bitmap recycled above, so this branch normally sees it recycled
        // and is skipped.
        if (mBitmapDrawable != null && !mBitmapDrawable.getBitmap().isRecycled()) {
            mBitmapDrawable.getBitmap().recycle();
            mBitmapDrawable = null;
        }
        super.onDestroyView();
    }
}
