/*
 * Shows an ad inside a dialog that cannot be cancelled by touching outside it. onCreate sets the
 * layout and then runs initView, initData and initEvent in that order. initView inflates the ad
 * content into the frame and makes a tap anywhere on it act as a tap on the action label.
 * initEvent wires the close icon to the registered CallBack, whose mCallBack is read at click time
 * rather than when the dialog is built.
 */
package com.dorreto.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorreto.R;

public class MainAdDialog extends Dialog {

    private FrameLayout mAdFm;
    private View mAdView;
    private TextView actionTv;
    private ImageView closeIv;
    private CallBack mCallBack;
    private ImageView icon;
    private TextView title;

    /**
     * closeAd receives a code from the dialog; the close icon here sends 1.
     */
    public interface CallBack {
        void loadAdSuccess();
        void closeAd(int code);
    }

    /**
     * Can be called before or after the dialog is shown, because the click listener reads
     * mCallBack when it fires; with no callback set, the close tap does nothing.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public MainAdDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_ad_layout);
        setCanceledOnTouchOutside(false);
        // initView must run before initEvent, because initEvent attaches a listener to closeIv,
        // which initView assigns; reversing them would throw a NullPointerException.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // The icon does not dismiss the dialog itself; dismissing is left to whoever handles
        // closeAd.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.closeAd(1);
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e("debug dialog", "onDismiss");
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        mAdFm = findViewById(R.id.ad_fm);
        // Inflated against mAdFm so the root's layout_* attributes are kept, then added to it.
        mAdView = LayoutInflater.from(getContext()).inflate(R.layout.main_dialog_ad_layout_view, mAdFm, false);
        mAdFm.addView(mAdView);
        // The forwarded click needs actionTv, which is assigned a few lines below, before any tap
        // can arrive.
        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("debug dialog", "performClick");
                actionTv.performClick();
            }
        });
        // close_iv is looked up in the dialog's own layout, while the next three views are looked
        // up inside the inflated ad view.
        closeIv = findViewById(R.id.close_iv);
        icon = mAdView.findViewById(R.id.icon);
        title = mAdView.findViewById(R.id.title_tv);
        actionTv = mAdView.findViewById(R.id.action_tv);
    }

}
