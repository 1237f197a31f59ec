/*
 * Shows the "Modern Fonts" set in a grid on the shared font_fragment layout and offers a one-off
 * purchase for it. initView binds the views, hides the buy button when either the "pt_font_write2"
 * flag or the "pt_full_support" flag is stored as true, and sets a decoded background. initData
 * fills the count line, header and grid from getFontPaidWrite2, relying on fields initView set.
 * Tapping the button starts a non-consumable purchase through the Google billing provider and
 * passes the same id to DetailActivity. onDestroyView frees the background bitmap.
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
import com.dorreto.adapter.DetailFontGridViewAdapter;
import com.dorreto.api.IFontType;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.PTResLoadUtils;
import com.dorreto.utils.SpUtils;

import java.util.List;

public class FontFragmentTwo extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayout() {
        return R.layout.font_fragment;
    }

    private GridView mFontGridview;
    private DetailActivity mContext;
    private DetailActivity mActivity;
    private TextView mFontNum;
    private TextView mFontPackageName;
    private TextView mPayFontPkg;
    //是否解锁的标志
    private static boolean sFontTwo;
    private static boolean sBundleAll;
    private RelativeLayout mFontBgRl;
    private Bitmap bitmap;
    private BitmapDrawable mBitmapDrawable;


    @Override
    public void initView() {
        mFontGridview = findViewById(R.id.font_gridview);
        mFontPackageName = findViewById(R.id.font_package_name);
        mFontNum = findViewById(R.id.font_num);
        mPayFontPkg = findViewById(R.id.pay_font_pkg);
        mContext = (DetailActivity) getActivity();

        mPayFontPkg.setOnClickListener(this);

        sFontTwo = SpUtils.getBoolean(mContext, "pt_font_write2", false);
        // Either flag alone hides the button, and no code here makes it visible again.
        if (sFontTwo) {
            mPayFontPkg.setVisibility(View.GONE);
        }
        sBundleAll = SpUtils.getBoolean(mContext, "pt_full_support", false);
        if (sBundleAll) {
            mPayFontPkg.setVisibility(View.GONE);
        }
        mFontBgRl = findViewById(R.id.font_bg_rl);
        ImageView fontShowBg = findViewById(R.id.font_show_bg);
        // Stored in fields so onDestroyView can recycle the decoded background.
        bitmap = PTImageUtil.ReadBitMap(getActivity(), R.drawable.pay_font_detail_bg);
        mBitmapDrawable = new BitmapDrawable(bitmap);
        fontShowBg.setBackground(mBitmapDrawable);
    }

    @Override
    public void initData() {
        List<IFontType> fontPaidWrite2 = PTResLoadUtils.getFontPaidWrite2(mContext);
        // Spaces are added only when the item string is exactly "Unlock": 10 fonts give "Unlock 10
        // " followed by the unlock_font text; any other text is joined directly.
        if (getResources().getString(R.string.pt_detail_unlock_item).equals("Unlock")) {
            mFontNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + " " + fontPaidWrite2.size() + " " + getResources().getString(R.string.pt_detail_unlock_font));
        } else {
            mFontNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + fontPaidWrite2.size() + getResources().getString(R.string.pt_detail_unlock_font));
        }
        // The header is a fixed string rather than a resource, so it is the same in every
        // language.
        mFontPackageName.setText("Modern Fonts");
        mFontGridview.setAdapter(new DetailFontGridViewAdapter(mContext, fontPaidWrite2));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        if (view == mPayFontPkg) {
            // The id "pt_font_write2" is what ties this purchase to the preference key read in
            // initView; the entry also sets 0.99 USD and the non-consumable type.
            ObteTroBillinglibFactory.getBillinglibManager(mContext, IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE)
                    .purchaseItem(ObteTroBillinglibUtils.createProductEntry("Cursive Fonts", "pt_font_write2", "USD", 0.99, IProductEntry.ProductType.NONCONSUMABLE));
            // The activity gets the same id straight after the purchase call.
            mContext.getBuyItem("pt_font_write2");
        }
    }

    @Override
    public void onDestroyView() {
        // Recycled before super.onDestroyView; the drawable wraps this same bitmap, so its check
        // normally finds it recycled and skips.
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
