/*
 * Shows the fonts returned by getFontPaidWrite1 in a grid on the shared font_fragment layout, with
 * a button labelled from the pt_iap_fee_free string. initView binds the views, reads the
 * "pt_font_write1" and "pt_full_support" flags, and sets a decoded background. initData fills the
 * button label, the count line and the grid, using fields that initView set. Tapping the button
 * opens a confirmation dialog. Its positive choice calls PTResLoadUtils.buyItem with
 * "pt_font_write1" and then opens the app's store page; no billing flow is started here.
 * onDestroyView frees the background bitmap.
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
import com.dorreto.adapter.DetailFontGridViewAdapter;
import com.dorreto.api.IFontType;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.PTResLoadUtils;
import com.dorreto.utils.SpUtils;

import java.util.List;

public class FontFragmentOne extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayout() {
        return R.layout.font_fragment;
    }

    private GridView mFontGridview;
    private DetailActivity mContext;
    private DetailActivity mActivity;
    private TextView mFontNum;
    private TextView mPayFontPkg;
    //是否解锁的标志
    private static boolean sFontOne;
    private static boolean sBundleAll;
    private RelativeLayout mFontBgRl;
    private Bitmap bitmap;
    private BitmapDrawable mBitmapDrawable;


    @Override
    public void initView() {
        mFontGridview = findViewById(R.id.font_gridview);
        mFontNum = findViewById(R.id.font_num);
        mPayFontPkg = findViewById(R.id.pay_font_pkg);
        mContext = (DetailActivity) getActivity();

        mPayFontPkg.setOnClickListener(this);

        sFontOne = SpUtils.getBoolean(mContext, "pt_font_write1", false);
        if (sFontOne) {
        }
        sBundleAll = SpUtils.getBoolean(mContext, "pt_full_support", false);
        if (sBundleAll) {
        }
        mFontBgRl = findViewById(R.id.font_bg_rl);
        ImageView fontShowBg = findViewById(R.id.font_show_bg);
        // Kept in fields so onDestroyView can recycle the decoded background and release its
        // memory.
        bitmap = PTImageUtil.ReadBitMap(getActivity(), R.drawable.pay_font_detail_bg);
        mBitmapDrawable = new BitmapDrawable(bitmap);
        fontShowBg.setBackground(mBitmapDrawable);
    }

    @Override
    public void initData() {
        // The button's label is replaced here, after initView has bound it, so the layout's own
        // text is not what the user sees.
        mPayFontPkg.setText(getResources().getString(R.string.pt_iap_fee_free));
        List<IFontType> fontPaidWrite1 = PTResLoadUtils.getFontPaidWrite1(mContext);

        // Spaces around the count are added only when the item string is exactly "Unlock": for 8
        // fonts that yields "Unlock 8 " plus the unlock_font text, while other texts are joined
        // with no spaces.
        if (getResources().getString(R.string.pt_detail_unlock_item).equals("Unlock")) {
            mFontNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + " " + fontPaidWrite1.size() + " " + getResources().getString(R.string.pt_detail_unlock_font));
        } else {
            mFontNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + fontPaidWrite1.size() + getResources().getString(R.string.pt_detail_unlock_font));
        }

        mFontGridview.setAdapter(new DetailFontGridViewAdapter(mContext, fontPaidWrite1));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        if (view == mPayFontPkg) {
            // The title is empty and the other texts come from string resources; the negative
            // button passes a null listener, so it only dismisses the dialog.
            new AlertDialog.Builder(mContext)
                    .setTitle("")
                    .setMessage(getResources().getString(R.string.edit_emoji_rate))
                    .setPositiveButton(getResources().getString(R.string.sure_to_rate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // buyItem runs before the store page opens, so the id is passed on
                            // whatever the user then does in the store.
                            PTResLoadUtils.buyItem("pt_font_write1", mContext);
                            // The link is built from the running app's own package name, so it
                            // points at whichever package is installed.
                            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                            Intent it = new Intent(Intent.ACTION_VIEW, marketUri);
                            startActivity(it);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.sure_to_not_rate), null).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Recycled before super.onDestroyView; the drawable holds this same bitmap, so the next
        // check normally finds it already recycled.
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
