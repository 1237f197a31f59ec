/*
 * Shows the "Love" sticker pack inside DetailActivity. initView binds the views, reads two stored
 * flags and paints a background bitmap; initData fills the grid and the count label from
 * PTResLoadUtils.getStickerLove; the pay button's click opens a rating dialog. initView has to run
 * before initData and onClick, because they use mContext and the views it assigns. The background
 * bitmap belongs to this fragment from initView until onDestroyView recycles it. Unlike the
 * sibling fragments, this one never hides the pay button; initData gives it the free-fee label
 * instead.
 */
package com.dorreto.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorreto.R;
import com.dorreto.activity.DetailActivity;
import com.dorreto.adapter.DetailStickerGridViewAdapter;
import com.dorreto.api.IEmojiType;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.PTResLoadUtils;
import com.dorreto.utils.SpUtils;

import java.util.List;

public class StickerFragmentOne extends BaseFragment implements View.OnClickListener {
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
     * Static, so every instance of this class shares it, and each run of initView overwrites it
     * with the stored pt_sticker_love flag.
     */
    private static boolean sStickerLove;
    /**
     * Also static and shared; it holds the stored pt_full_support flag, reread on every initView.
     */
    private static boolean sBundleAll;

    @Override
    public int getLayout() {
        return R.layout.emoji_fragment;
    }

    @Override
    public void initView() {
        mStickerGridview = findViewById(R.id.sticker_gridview);
        mFontPackageName = findViewById(R.id.font_package_name);
        // The cast requires the host to be a DetailActivity; any other activity throws
        // ClassCastException here.
        mContext = (DetailActivity) getActivity();
        mStickerNum = findViewById(R.id.sticker_num);
        mPayFontPkg = findViewById(R.id.pay_font_pkg);
        mPayFontPkg.setOnClickListener(this);

        // False is passed as the default, so a key that was never written reads as not unlocked.
        sStickerLove = SpUtils.getBoolean(mContext, "pt_sticker_love", false);
        if (sStickerLove) {
        }

        sBundleAll = SpUtils.getBoolean(mContext, "pt_full_support", false);
        if (sBundleAll) {
        }
        mFontBgRl = findViewById(R.id.font_bg_rl);
        ImageView showEmojiBg = findViewById(R.id.show_emoji_bg);
        // The decoded bitmap is kept in a field so onDestroyView can recycle it; the drawable
        // built next wraps this same bitmap.
        bitmap = PTImageUtil
                .ReadBitMap(getActivity(), R.drawable.emoji_bg);
        mBitmapDrawable = new BitmapDrawable(bitmap);
        showEmojiBg.setBackground(mBitmapDrawable);
    }

    @Override
    public void initData() {
        // The button gets the free-fee text, which fits the rate-to-unlock dialog that onClick
        // shows.
        mPayFontPkg.setText(getResources().getString(R.string.pt_iap_fee_free));
        List<IEmojiType> stickerLove = PTResLoadUtils.getStickerLove(mContext);

        // Spacing depends on the localized text. When pt_detail_unlock_item is exactly "Unlock",
        // spaces surround the count, so 12 stickers give "Unlock 12 " followed by the emoji
        // string. Any other translation is joined with no spaces.
        if (getResources().getString(R.string.pt_detail_unlock_item).equals("Unlock")) {
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item)
                    + " " + stickerLove.size()  + " " + getResources().getString(
                    R.string.pt_detail_unlock_emoji));
        } else {
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item)
                    + stickerLove.size() + getResources().getString(R.string.pt_detail_unlock_emoji));
        }
        mFontPackageName.setText("Love");
        // The adapter gets the same list whose size was just shown, so the count and the grid
        // agree.
        mStickerGridview.setAdapter(new DetailStickerGridViewAdapter(mContext, stickerLove));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Only the pay button is registered with this listener, in initView.
        if (v == mPayFontPkg) {
            // Unlocks the pack for free in exchange for rating the app on the store
            new AlertDialog.Builder(mContext).setTitle("")
                    .setMessage(getResources().getString(R.string.edit_emoji_rate))
                    .setPositiveButton(getResources().getString(R.string.sure_to_rate),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // buyItem gets the same key that initView reads. It is called before
                            // the store intent starts, so it still runs if startActivity throws
                            // ActivityNotFoundException because nothing handles the link.
                            PTResLoadUtils.buyItem("pt_sticker_love", mContext);
                            // The store listing address is built from this app's own package name.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                                    + mContext.getPackageName());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }).setNegativeButton(getResources().getString(R.string.sure_to_not_rate), null).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Recycling frees the bitmap's pixel memory when the view is torn down. The null and
        // isRecycled checks make a repeated call do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // The drawable wraps the bitmap recycled just above. After that branch, this check finds
        // it already recycled and skips, so mBitmapDrawable stays set.
        if (mBitmapDrawable != null && !mBitmapDrawable.getBitmap().isRecycled()) {
            mBitmapDrawable.getBitmap().recycle();
            mBitmapDrawable = null;
        }
        super.onDestroyView();
    }
}
