/*
 * Shows a bottom-anchored dialog with a progress bar that a Handler advances by 20 every 500 ms,
 * then swaps the bar and "saving" text for the "saved" icon and text. init must be called before
 * the first show, because onCreate starts the ticks on the Handler that init creates. Closing
 * through the close area works only after setCanClose(true) and once progress has finished.
 * showDialog shows the dialog, then stretches it to the display width at the bottom and blocks
 * cancelling.
 */
package com.dorreto.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorreto.R;

public class SavingPicDialog extends Dialog {
    private Handler mHandler;
    private RelativeLayout closeLayout;
    private ImageView savedIv;
    private TextView savedTv,savingTv;
    private TextView title,action;//通用标题
    private String adId;

    private boolean isCanClose;
    private boolean isProgressFinish;
    private boolean isInited;

    private ProgressBar pb;

    private final float maxTimeSecond = 2.5f;
    private int currProgress = 0;
    private boolean isNeedToUpdateProgress = true;
    /**
     * Each tick adds 20 and reschedules itself. Ticks at 500, 1000, 1500, 2000 and 2500 ms set the
     * bar to 20 through 100. The tick at 3000 ms reaches 120, which is above 100, so the bar is
     * not updated, isProgressFinish becomes true and the saved views replace the progress views.
     */
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            currProgress += 20;
            if(currProgress > 100){
                isNeedToUpdateProgress = false;
            }else {
                isNeedToUpdateProgress = true;
                pb.setProgress(currProgress);
            }
            if(isNeedToUpdateProgress) {
                isProgressFinish = false;
                mHandler.postDelayed(updateProgressRunnable, 500);
            }else {
                isProgressFinish = true;
                savedIv.setVisibility(View.VISIBLE);
                savedTv.setVisibility(View.VISIBLE);
                savingTv.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only applies the dialog style; the Handler comes from init.
     */
    public SavingPicDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public SavingPicDialog init(){
        return init("ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * new Handler() binds to the calling thread's Looper, and the runnable touches views, so this
     * must run on the UI thread. It must also come before show, or updateProgress dereferences a
     * null mHandler.
     */
    public SavingPicDialog init(String adId){
        this.adId = adId;
        mHandler = new Handler();
        isInited = true;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_pic_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * When init has not been called, this prints a stack trace and returns normally; otherwise it
     * does nothing.
     */
    public void starLoadAd() {
        if(!isInited){
            try {
                throw new Exception("dont init the view for use");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeAd(){
        destoryAd();
    }

    public void destoryAd(){
        this.dismiss();
    }

    public void setCanClose(boolean canClose) {
        isCanClose = canClose;
    }

    /**
     * Both flags must hold: setCanClose(true) from outside and the finished progress run from
     * updateProgressRunnable.
     */
    private void initEvent() {
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCanClose && isProgressFinish) {
                    closeAd();
                }
            }
        });
    }

    private void initData() {
        updateProgress();
    }

    @Override
    public void show() {
        super.show();
        showDefault();
    }

    private void updateProgress(){
        mHandler.postDelayed(updateProgressRunnable, 500);
    }

    private void initView() {
        closeLayout = findViewById(R.id.close);
        pb = findViewById(R.id.pb);
        savingTv = findViewById(R.id.saving_tv);
        savedIv = findViewById(R.id.saved_iv);
        savedTv = findViewById(R.id.saved_tv);
        title= findViewById(R.id.title_tv);
        action = findViewById(R.id.action_tv);
        savedIv.setVisibility(View.GONE);
        savedTv.setVisibility(View.GONE);
        savingTv.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
    }

    private void showDefault(){
    }

    /**
     * show comes first so the window exists before its attributes are changed. The width is set to
     * the full display width with bottom gravity and no vertical offset, and setCancelable(false)
     * stops the back key from closing it.
     */
    public void showDialog(Activity activity) {
        this.show();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        lp.y = 0;

        dialogWindow.setAttributes(lp);
        this.setCancelable(false);
    }
}
