/*
 * Follows a horizontally scrolling RecyclerView of same-width cards and reports the zero-based
 * index of the current card through the application's shared Handler. Scroll events feed a running
 * pixel offset through the listener registered in attachToRecyclerView. computeCurrentItemPos
 * converts that offset to a card index once the posted width setup has run. The same listener
 * keeps the attached snap helper's mNoNeedToScroll flag in step with the scroll state.
 * setCurrentItemPos and setScroolRange restore a saved index and offset.
 */
package com.dorreto.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import obtetro.com.promotionlibrary.banner.CardLinearSnapHelper;

public class CardScaleHelper {
    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView;
    /**
     * 当前中间位置图片的位置
     */
    private int mCurrentItemPos;
    /**
     * 滑动的总距离
     */
    private int mCurrentItemOffset;

    /**
     * Context
     */
    private Context mContext;

    /**
     * 单位item的宽度
     */
    private int itemWidth;
    private int mCardWidth;
    /**
     * 卡片宽度与屏幕宽度的比例
     */
    private float mScale = 1f;
    /**
     * 卡片的padding, 卡片间的距离等于2倍的mPagePadding
     */
    private int mPagePadding = 15;
    /**
     * 卡片的左右两边部分显示
     */
    private int mShowLeftCardWidth = 50;
    /**
     * 卡片画廊宽度
     */
    private int mCardGalleryWidth;
    /**
     * One card width in pixels; zero until initWidth's runnable runs.
     */
    private int mOnePageWidth;
    private Handler mHandler;

    private CardLinearSnapHelper mLinearSnapHelper = new CardLinearSnapHelper();


    /**
     * 与RecyclerView绑定
     */
    public void attachToRecyclerView(final RecyclerView mRecyclerView, int itemWidth) {
        this.mRecyclerView = mRecyclerView;
        mContext = mRecyclerView.getContext();
        this.itemWidth = itemWidth;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True at rest only when the offset is 0 or exactly the last card's start; 4
                    // items of 250 px give 750. This needs an adapter to be set.
                    mLinearSnapHelper.mNoNeedToScroll = mCurrentItemOffset == 0 ||
                            mCurrentItemOffset == getDestItemOffset(mRecyclerView.getAdapter().getItemCount()-1);
                } else {
                    mLinearSnapHelper.mNoNeedToScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Net distance: leftward scrolls have negative dx and shrink the offset.
                mCurrentItemOffset += dx;

                computeCurrentItemPos();
            }
        });
        initWidth();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * 初始化卡片宽度
     */
    private void initWidth() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mCardGalleryWidth = itemWidth;
                mCardWidth = mCardGalleryWidth;
                mOnePageWidth = mCardWidth;


            }
        });
    }

    public void setCurrentItemPos(int pos){
        this.mCurrentItemPos =pos;
    }
    public int getCurrentItemPos(){
        return this.mCurrentItemPos;
    }
    private int getDestItemOffset(int destPos) {
        return (mOnePageWidth * destPos);
    }


    private void computeCurrentItemPos() {
        if (mOnePageWidth <= 0) {
            return;
        }
        // Moves of less than one card from the current card's start are ignored: at card 1 with
        // width 250, offsets 1 through 499 keep card 1.
        boolean pageChanged = false;
        // 滑动超过一页说明已翻页
        if (Math.abs(mCurrentItemOffset - mCurrentItemPos * mOnePageWidth) >= mOnePageWidth) {
            pageChanged = true;
        }
        if (pageChanged) {
            mCurrentItemPos = mCurrentItemOffset / mOnePageWidth;

            if(mHandler==null){
                // The context must be an Activity whose Application is a CustomApplication, or the
                // cast throws on the first card change.
                Activity mActivity=(Activity)mContext;
                mHandler=((CustomApplication) mActivity.getApplication()).getHandler();
            }
            // The index is boxed into the message's obj field.
            mHandler.obtainMessage(119,mCurrentItemPos).sendToTarget();
        }
    }

    /**
     * 卡片的缩放倍数
     *
     * @param scale
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * 设置卡片的padding
     *
     * @param padding
     */
    public void setPagePadding(int padding) {
        this.mPagePadding = padding;
    }


    /**
     * 设置卡片左右两边显示部分的宽度
     *
     * @param showLeftCardWidth
     */
    public void setShowLeftCardWidth(int showLeftCardWidth) {
        this.mShowLeftCardWidth = showLeftCardWidth;
    }


    public void setScroolRange(int range){
        // Overwrites the accumulated offset; keep it consistent with setCurrentItemPos, since the
        // threshold test compares the two.
        this.mCurrentItemOffset=range;
    }
    public void resetScroolRange(){
        this.mCurrentItemOffset=0;
    }


}
