/*
 * A RecyclerView that can be built from XML through its two- and three-argument constructors;
 * apart from the fields callers manage, only fling differs from the base class. In fling the int
 * cast truncates toward zero, so -1001 becomes -900. If the cut velocity falls under the minimum
 * fling velocity, the base class skips the fling.
 */
package com.dorreto.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that also stores an item width, a previous scroll state and a current index for
 * callers; the view itself never reads them.
 */
public class CustomRecyclerView extends RecyclerView {
    private int mItemWith;
    /**
     * Starts at 0, the value of RecyclerView.SCROLL_STATE_IDLE.
     */
    private int mPreviousState = 0;
    /**
     * Starts at 0, the first item.
     */
    private int mCurrentItemIndex = 0;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getItemWith() {
        return mItemWith;
    }

    public void setItemWith(int mItemWith) {
        this.mItemWith = mItemWith;
    }

    public int getPreviousState() {
        return mPreviousState;
    }

    public void setPreviousState(int mPreviousState) {
        this.mPreviousState = mPreviousState;
    }

    public int getCurrentItemIndex() {
        return mCurrentItemIndex;
    }

    public void setCurrentItemIndex(int mCurrentItemIndex) {
        this.mCurrentItemIndex = mCurrentItemIndex;
    }

    /**
     * Vertical fling velocity is cut to 90%, so 2000 px/s becomes 1800; horizontal velocity passes
     * unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        //通过重写RecyclerView的fling方法，改变滑动的速度。（对参数值进行缩小）
        return super.fling(velocityX,(int)(velocityY *0.90));
    }
}
