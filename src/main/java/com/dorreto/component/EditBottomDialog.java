/*
 * A full-width dialog pinned to the bottom of the screen that hosts ad content inside a
 * FrameLayout from its layout. Callers run init to record an ad id, then showDialog. Its show()
 * triggers onCreate on the first call, which sets the content and finds the container; destoryAd
 * dismisses the dialog.
 */
package com.dorreto.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dorreto.R;

/*****
 *
 * 广告提示
 */
public class EditBottomDialog extends Dialog {
    private String adId;
    private FrameLayout mFm;//广告接入的父布局
    private View adView;
    /**
     * Set only by init; starLoadAd checks it first.
     */
    private boolean isInited;

    public EditBottomDialog init() {
        return init("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    /*****
     *
     * @param adId  admob广告ID
     */
    public EditBottomDialog init(String adId) {
        this.adId = adId;
        isInited = true;
        return this;
    }

    public EditBottomDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_page_ad_root_layout);//该布局为AdView的父布局
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    public void starLoadAd() {
        // Without init, the call prints a stack trace and returns; nothing is thrown to the
        // caller.
        if (!isInited) {
            try {
                throw new Exception("dont init the view for use");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }


    }

    private void closeAd() {
        destoryAd();
    }


    public void destoryAd() {
        dismiss();
    }

    private void initView() {
        mFm = findViewById(R.id.fm);
    }

    public void showDialog(Activity activity) {
        show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width; with lp.y at 0 and bottom gravity, the dialog sits flush with the
        // bottom edge.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
        lp.gravity = Gravity.BOTTOM;
        lp.y = 0;
        window.setAttributes(lp);
        // Together with the outside-touch setting from onCreate, neither back nor outside taps
        // close it, so it stays until destoryAd or another dismiss call.
        setCancelable(false);
    }

    private void initData() {
    }

    private void initEvent() {
    }

    private void showDefault() {

    }

}
