/*
 * Drives a horizontal colour strip that loops over the colour list and sends the index of the
 * colour in the middle to a Handler as message 106. setEmojiColorRecyclerView must be called
 * before dealWithEmojiTypeStuff, which sizes the items, attaches the adapter and adds a scroll
 * listener. That listener adds every dx to mEmojiColorScrollRange and turns the total into an item
 * offset taken modulo the list size. When the strip goes idle, the listener snaps it to an item
 * boundary. setRange and setCorrectColorPosition set that accumulated range to match the place
 * they move the strip to.
 */
package com.galderix.android.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.dorreto.adapter.PTColorAdaptor;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.manager.CustomLayoutManager;
import com.dorreto.utils.PTResLoadUtils;

import java.util.List;

public class PTEmojiTypeManager {
    /**
     * With eleven items across, the item five places after the leftmost one sits in the middle,
     * which matches the ±5 applied to positions below.
     */
    private final static int COUT_EACHITEM_EMOJICOLOR = 11;
    private final static String TAG = PTEmojiTypeManager.class.getSimpleName();
    private CustomRecyclerView mEmojiColorRecyclerView;
    /**
     * Sum of every horizontal dx since the last reset. Its sign tells which side of the starting
     * item the strip is on, and it is the only record of where the strip stands.
     */
    private int mEmojiColorScrollRange;
    private List<String> mEmojiColorList;
    private int mEmojiScrollRange;
    private PTColorAdaptor mEmojiColorAdapter;
    private CustomLayoutManager mEmojiColorLayoutManager;
    private CustomRecyclerView mEmojiCategoryRecyclerView;

    private int mColorItemWidth;


    public PTEmojiTypeManager() {

    }

    public void dealWithEmojiTypeStuff(Context activity, final Handler mHandler) {
        //==========Emoji color start=========//
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mEmojiColorLayoutManager = new CustomLayoutManager(activity);
        mEmojiColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEmojiColorRecyclerView.setLayoutManager(mEmojiColorLayoutManager);
        // Integer division leaves up to ten pixels over: a 1080 px screen gives items of 98 px and
        // a gap of 2.
        mColorItemWidth = dm.widthPixels / COUT_EACHITEM_EMOJICOLOR;
        final int gap = dm.widthPixels % COUT_EACHITEM_EMOJICOLOR;


        // The list is loaded only when none was supplied through setEmojiColorList, so a caller
        // may set its own list before this call.
        if (mEmojiColorList == null) {
            mEmojiColorList = PTResLoadUtils.getColorList();
        }
        // This is the largest multiple of the list size not above 2^30-1, minus 5, so initialPos +
        // 5 is a multiple of the size. Adding it keeps a negative item offset from giving a
        // negative remainder.
        final int mEmojiColorInitialPos = (1073741823 / mEmojiColorList.size()) * mEmojiColorList.size() - 5;

        mEmojiColorAdapter = new PTColorAdaptor(activity, mEmojiColorList, mColorItemWidth, true);
        mEmojiColorRecyclerView.setAdapter(mEmojiColorAdapter);
        mEmojiColorRecyclerView.setItemWith(mColorItemWidth);
        mEmojiColorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Java % keeps the sign of the range, so it is brought into 0..width first. At
                    // width 98, a range of 250 gives d 54 and a 44 px scroll forward, 210 gives
                    // -14, and -250 gives d 44 and a 44 px scroll back.
                    int d = (mEmojiColorScrollRange % mEmojiColorRecyclerView.getItemWith() + mEmojiColorRecyclerView.getItemWith())
                            % mEmojiColorRecyclerView.getItemWith();
                    int smoothScrollX;
                    if (d > mEmojiColorRecyclerView.getItemWith() / 2) {
                        smoothScrollX = mEmojiColorRecyclerView.getItemWith() - d;
                    } else {
                        smoothScrollX = -d;
                    }
                    // The extra -gap/2 moves the resting point off the boundary. At width 98 and
                    // gap 2, a range of 98k settles at 98k-1, where d is 97 and smoothScrollX is
                    // 1.
                    mEmojiColorRecyclerView.smoothScrollBy(smoothScrollX - gap / 2, 0);


                    // The snap counts as finished when the remaining move equals gap/2 (zero on a
                    // screen with no gap), so the scroll by 0 above is the last one. Adding gap/2
                    // back gives whole items: (98k-1+1)/98 = k. Unlike the per-scroll update, this
                    // reports the position even when it has not changed.
                    if (Math.abs(smoothScrollX) - gap / 2 == 0) {
                        //滚动完成 smoothScrollX = 0
                        int itemOffset = (mEmojiColorScrollRange + gap / 2) / mEmojiColorRecyclerView.getItemWith();
                        int position = (mEmojiColorInitialPos + 5 + itemOffset) % mEmojiColorList.size();
                        mEmojiColorRecyclerView.setCurrentItemIndex(position);
                        //callback to the controller
                        callbackCurrentSelectColor(mHandler, position);
                    }

                }


                if (mEmojiColorRecyclerView.getPreviousState() != newState) {
                    mEmojiColorRecyclerView.setPreviousState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //正向为负 向右为正 向左为负
                mEmojiColorScrollRange = mEmojiColorScrollRange + dx;
                super.onScrolled(recyclerView, dx, dy);
                // The range already includes this dx, so the computed position reflects it.
                updateColorWithScrolling(mHandler, mEmojiColorInitialPos);
            }
        });
        // The range is still 0 at this point, so the first selection worked out is index 0.
        mEmojiColorLayoutManager.scrollToPosition(mEmojiColorList.size() - 5);
        //==========Emoji color end===========//
    }

    private void updateColorWithScrolling(Handler mHandler, int initialPos) {
        int itemOffset = 0;
        // Java division truncates toward zero, so half an item is added or subtracted to round
        // halves away from zero. At width 98, a range of 150 gives (150+49)/98 = 2, and -150 gives
        // -2, which (initialPos+5-2) % size turns into size-2.
        if (mEmojiColorScrollRange > 0) {
            itemOffset = (mEmojiColorScrollRange + mEmojiColorRecyclerView.getItemWith() / 2) / mEmojiColorRecyclerView.getItemWith();
        } else {
            itemOffset = (mEmojiColorScrollRange - mEmojiColorRecyclerView.getItemWith() / 2) / mEmojiColorRecyclerView.getItemWith();
        }
        int position = (initialPos + 5 + itemOffset) % mEmojiColorList.size();
        // Only a change of index is sent, so the many small dx values inside one item produce a
        // single message.
        if (mEmojiColorRecyclerView.getCurrentItemIndex() != position) {
            mEmojiColorRecyclerView.setCurrentItemIndex(position);
            //callback to the manager
            callbackCurrentSelectColor(mHandler, position);
        }
    }

    private void callbackCurrentSelectColor(Handler mHandler, int position) {
        Message msg = new Message();
        msg.what = 106;
        // A new Message is built for each call, carrying the index boxed as an Integer.
        msg.obj = position;
        mHandler.sendMessage(msg);
    }


    public List<String> getEmojiColorList() {
        return mEmojiColorList;
    }


    public void setEmojiColorList(List<String> mEmojiColorList) {
        this.mEmojiColorList = mEmojiColorList;
    }


    public CustomRecyclerView getEmojiColorRecyclerView() {
        return mEmojiColorRecyclerView;
    }

    public void setEmojiColorRecyclerView(CustomRecyclerView mEmojiColorRecyclerView) {
        this.mEmojiColorRecyclerView = mEmojiColorRecyclerView;
    }

    /**
     * Either branch zeroes the range, so the next selection worked out is index 0. Position size
     * has index 0, and both targets lie five items to one side of it.
     */
    public void setRange() {
        if (mEmojiColorScrollRange < 0) {
            //正 向右
            mEmojiColorScrollRange = 0;
            mEmojiColorRecyclerView.scrollToPosition(mEmojiColorList.size() + 5);
        } else {
            //负 向左
            mEmojiColorScrollRange = 0;
            mEmojiColorRecyclerView.scrollToPosition(mEmojiColorList.size() - 5);
        }
    }

    /**
     * The range w*index yields itemOffset index. Placing size+index-5 at the left edge puts
     * size+index, which is index modulo size, sixth of eleven, in the middle. This relies on the
     * layout manager and item width that dealWithEmojiTypeStuff sets up.
     */
    public void setCorrectColorPosition(int emojiColorIndex) {
        mEmojiColorScrollRange = mColorItemWidth * emojiColorIndex;
        mEmojiColorLayoutManager.scrollToPositionWithOffset(mEmojiColorList.size() + emojiColorIndex - 5, 0);
    }

    public void setScroolRange(int range) {
        mEmojiScrollRange = range;
    }

    public int getScroolRange() {
        return mEmojiScrollRange;
    }

}
