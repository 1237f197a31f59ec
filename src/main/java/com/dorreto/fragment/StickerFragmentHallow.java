/*
 * Shows the Halloween sticker pack inside DetailActivity, whose stickers are a list of integer ids
 * from PTResLoadUtils drawn by DetailStickerImageGridViewAdapter. Unlike the paid packs, the
 * button is labelled with the free-fee string and opens a rating dialog rather than a purchase.
 * Confirming the dialog passes the pack key to PTResLoadUtils.buyItem and then opens the app's
 * store listing. initView reads the stored pack and bundle flags and sets the decoded background;
 * onDestroyView recycles that bitmap.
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
import com.dorreto.adapter.DetailStickerImageGridViewAdapter;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.PTResLoadUtils;
import com.dorreto.utils.SpUtils;

import java.util.List;

public class StickerFragmentHallow extends BaseFragment implements View.OnClickListener {

    private GridView mStickerGridview;

    private TextView mFontPackageName;

    private DetailActivity mContext;

    private RelativeLayout mFontBgRl;

    private Bitmap bitmap;
    private BitmapDrawable mBitmapDrawable;
    private TextView mStickerNum;
    private TextView mPayFontPkg;
    /**
     * Both flags are static, shared by all instances and reloaded from SpUtils on every initView.
     */
    private static boolean sStickerHallow;
    private static boolean sBundleAll;
    private TextView mFontNum;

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
        mFontBgRl = findViewById(R.id.font_bg_rl);
        ImageView showEmojiBg = findViewById(R.id.show_emoji_bg);
        sStickerHallow = SpUtils.getBoolean(mContext, "pt_sticker_hallowee_2016", false);
        if (sStickerHallow) {
        }
        sBundleAll = SpUtils.getBoolean(mContext, "pt_full_support", false);
        if (sBundleAll) {
        }
        bitmap = PTImageUtil.ReadBitMap(getActivity(), R.drawable.emoji_bg);
        mBitmapDrawable = new BitmapDrawable(bitmap);
        showEmojiBg.setBackground(mBitmapDrawable);
    }

    @Override
    public void initData() {
        // The label is set here, so initView must already have found mPayFontPkg.
        mPayFontPkg.setText(getResources().getString(R.string.pt_iap_fee_free));
        List<Integer> halloween2 = PTResLoadUtils.getHalloweenStickerType2();
        if (getResources().getString(R.string.pt_detail_unlock_item).equals("Unlock")) {
            // For the English label "Unlock" the count is padded with spaces, e.g. "Unlock 12 " +
            // emoji text; other locales get the parts joined without spaces.
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + " " + halloween2.size() + " " + getResources().getString(R.string.pt_detail_unlock_emoji));
        }else{
            mStickerNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + halloween2.size() + getResources().getString(R.string.pt_detail_unlock_emoji));
        }
        mFontPackageName.setText("Halloween Sticker");
        mStickerGridview.setAdapter(new DetailStickerImageGridViewAdapter(mContext,halloween2));

    }

    @Override
    public void onClick(View v) {
        if (v == mPayFontPkg) {
            // The title is empty; the negative button has a null listener, so it only dismisses
            // the dialog.
            new AlertDialog.Builder(mContext).setTitle("")
                    .setMessage(getResources().getString(R.string.edit_emoji_rate))
                    .setPositiveButton(getResources().getString(R.string.sure_to_rate),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// The pack key goes to buyItem as soon as the user confirms,
                            	// before the store page opens and whether or not a rating is left.
                            	PTResLoadUtils.buyItem("pt_sticker_hallowee_2016", mContext);
                                
                                // The listing address is built from the running app's own package
                                // name, so it follows whatever application id the app is built
                                // with.
                                Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id="
                                        + mContext.getPackageName());
                                // ACTION_VIEW on this URI lets the system choose the handler, such
                                // as the Play Store app or a browser.
                                Intent it = new Intent(
                                        Intent.ACTION_VIEW,
                                        marketUri);
                                startActivity(it);
                            }
                        })
                    .setNegativeButton(getResources().getString(R.string.sure_to_not_rate), null)
            		.show();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDestroyView() {
        // bitmap and mBitmapDrawable share one Bitmap, so after this block recycles it the
        // drawable check below finds it recycled and skips.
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
