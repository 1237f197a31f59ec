/*
 * Turns horizontal scrolling of a RecyclerView into a page index and reports each change through
 * the application's shared Handler. attachToRecyclerView must run first. It stores the view and
 * the filter package list, registers a listener that adds each scroll dx to a running offset and
 * recomputes the page, and posts the width setup. No page is computed until that setup has run.
 * The setters restore a saved page index or offset.
 */
package com.dorreto.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import obtetro.com.promotionlibrary.banner.CardLinearSnapHelper;
import obtetro.com.promotionlibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardFilterHelper {
    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView;
    /**
     * 当前中间位置item的位置
     */
    private int mCurrentItemPos;
    private int mPreItemPos = -1;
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
     * 卡片画廊宽度
     */
    private int mCardGalleryWidth;
    /**
     * Pixel width of one page, ten card widths; it stays zero until initWidth's posted runnable
     * runs.
     */
    private int mOnePageWidth;
    private Handler mHandler;
    /*一页filter的Data*/
    private ArrayList<HashMap<String, Object>> filterPkgDataList;
    /*当前颜色包的offset*/
    private int mPkgOffset;

    private CardLinearSnapHelper mLinearSnapHelper = new CardLinearSnapHelper();


    /**
     * 与RecyclerView绑定
     */
    public void attachToRecyclerView(final RecyclerView mRecyclerView, int itemWidth, ArrayList<HashMap<String, Object>> filterPkgDataList) {
        this.mRecyclerView = mRecyclerView;
        mContext = mRecyclerView.getContext();
        this.itemWidth = itemWidth;
        this.filterPkgDataList = filterPkgDataList;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, the flag is true only when the offset is 0 or exactly
                    // the last item's page start; with a page width of 2400 and 5 items, that
                    // start is 9600. An adapter must be set.
                    mLinearSnapHelper.mNoNeedToScroll = mCurrentItemOffset == 0 ||
                            mCurrentItemOffset == getDestItemOffset(mRecyclerView.getAdapter().getItemCount() - 1);
                } else {
                    mLinearSnapHelper.mNoNeedToScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx is signed, so scrolling back subtracts; the offset is the net distance since
                // attach or the last set or reset.
                mCurrentItemOffset += dx;
                computeCurrentItemPos();
            }
        });
        initWidth();
    }

    /**
     * 初始化卡片宽度
     */
    private void initWidth() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mCardGalleryWidth = ScreenUtils.dip2px(mContext, 80);
                mCardWidth = mCardGalleryWidth;
                mOnePageWidth = mCardWidth * 10;
            }
        });
    }

    /* 恢复当前页在recyclerview的位置*/
    public void setCurrentItemPos(int mCurrentItemPos) {
        this.mCurrentItemPos = mCurrentItemPos;
    }

    public int getCurrentItemPos() {
        return this.mCurrentItemPos;
    }

    private int getDestItemOffset(int destPos) {
        return (mOnePageWidth * destPos);
    }


    private void computeCurrentItemPos() {
        if (mOnePageWidth <= 0) {
            return;
        }
        boolean pageChanged = false;
        if (Math.abs(mCurrentItemOffset - mCurrentItemPos * mOnePageWidth) >= 0) {
            pageChanged = true;
        }

        if (pageChanged) {
            // Integer division floors the page: an offset of 5000 with a page width of 2400 gives
            // page 2.
            mCurrentItemPos = mCurrentItemOffset / mOnePageWidth;
            if (mHandler == null) {
                // The RecyclerView's context must be an Activity whose Application is a
                // CustomApplication, or this cast throws.
                Activity mActivity = (Activity) mContext;
                mHandler = ((CustomApplication) mActivity.getApplication()).getHandler();
            }
            // Past the end of the package list the new index is still kept, but no message is
            // sent.
            if (mCurrentItemPos >= filterPkgDataList.size())
                return;
            mHandler.obtainMessage(121, mCurrentItemPos).sendToTarget();


        }
    }


    public void setScroolRange(int range) {
        this.mCurrentItemOffset = range;
    }

    public void resetScroolRange() {
        this.mCurrentItemOffset = 0;
    }

    public int getCurrentPageWidth(int position) {
        // Width of the page at position: its "filterList" entry, which must be a List, times the
        // card width; 6 filters at 240 px give 1440.
        int size = ((List) filterPkgDataList.get(position).get("filterList")).size();
        return size * mCardWidth;
    }
}
