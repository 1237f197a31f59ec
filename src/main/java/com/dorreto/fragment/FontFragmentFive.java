/*
 * Shows the decorative-font page of DetailActivity: a grid of fonts from PTResLoadUtils, an unlock
 * count and a buy button. initView loads a background bitmap and hides the buy button when either
 * the "pt_font_special" or the "pt_full_support" flag in SpUtils is true. Tapping the button
 * starts a Google billing purchase and passes the same product id to DetailActivity. onDestroyView
 * recycles the background bitmap.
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


public class FontFragmentFive extends BaseFragment implements View.OnClickListener{
    private GridView mFontGridview;
    private TextView mFontNum;
    private TextView mFontPackageName;
    private DetailActivity mContext;
    private RelativeLayout mFontBgRl;
    private TextView mPayFontPkg;
    private Bitmap bitmap;
    private BitmapDrawable mBitmapDrawable;
    /**
     * Static, so these flags are shared by every instance; each initView reloads them from
     * SpUtils.
     */
    private static boolean sFontFive;
    private static boolean sBundleAll;

    @Override
    public int getLayout() {
        return R.layout.font_fragment;
    }

    @Override
    public void initView() {
        mFontGridview = findViewById(R.id.font_gridview);
        mFontPackageName = findViewById(R.id.font_package_name);
        // The cast requires the host activity to be DetailActivity.
        mContext = (DetailActivity) getActivity();
        mFontNum = findViewById(R.id.font_num);
        mFontBgRl = findViewById(R.id.font_bg_rl);
        ImageView fontShowBg = findViewById(R.id.font_show_bg);
        bitmap = PTImageUtil.ReadBitMap(getActivity(), R.drawable.pay_font_detail_bg);
        // The bitmap and its drawable are kept in fields so onDestroyView can recycle them.
        mBitmapDrawable = new BitmapDrawable(bitmap);
        fontShowBg.setBackground(mBitmapDrawable);
        mPayFontPkg = findViewById(R.id.pay_font_pkg);
        mPayFontPkg.setOnClickListener(this);
        // This key matches the product id bought in onClick, so an owned purchase hides the
        // button.
        sFontFive = SpUtils.getBoolean(mContext, "pt_font_special", false);
        if(sFontFive){
            mPayFontPkg.setVisibility(View.GONE);
        }
        sBundleAll = SpUtils.getBoolean(mContext, "pt_full_support", false);
        if(sBundleAll){
            mPayFontPkg.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        List<IFontType> fontDecorative = PTResLoadUtils.getFontDecorative(mContext);
        // When the localized unlock word is exactly "Unlock", spaces surround the count, e.g.
        // "Unlock 12 " plus the font word; otherwise the three parts are joined with no spaces.
        if (getResources().getString(R.string.pt_detail_unlock_item).equals("Unlock")){
            mFontNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + " " + fontDecorative.size() + " "+ getResources().getString(R.string.pt_detail_unlock_font));
        }else{
            mFontNum.setText(getResources().getString(R.string.pt_detail_unlock_item) + fontDecorative.size() + getResources().getString(R.string.pt_detail_unlock_font));
        }
        mFontPackageName.setText("Decorative Fonts");
        mFontGridview.setAdapter(new DetailFontGridViewAdapter(mContext, fontDecorative));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if(v == mPayFontPkg){
            // Requests a non-consumable product with id "pt_font_special" at 0.99 USD from the
            // Google billing provider.
            ObteTroBillinglibFactory.getBillinglibManager(mContext, IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE)
                    .purchaseItem(ObteTroBillinglibUtils.createProductEntry("Cursive Fonts", "pt_font_special", "USD", 0.99d, IProductEntry.ProductType.NONCONSUMABLE));
            // Passes the same product id to the host activity.
            mContext.getBuyItem("pt_font_special");
        }
    }
    @Override
    public void onDestroyView() {
        // Recycling is guarded by isRecycled and the fields are nulled, so the bitmap is recycled
        // once even though the drawable wraps the same bitmap.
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
