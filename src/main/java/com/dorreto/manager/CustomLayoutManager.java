/*
 * Horizontal list layout that passes each manual scroll distance through a scale factor and never
 * lets it drop below one pixel in size. With the ratio at 1.0, only that one-pixel floor changes
 * anything.
 */
package com.dorreto.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {
    private float MILLISECONDS_PER_INCH = 0.5f;
    private Context mContext;
    private static final float MANUAL_SCROLL_SLOW_RATIO = 1.0f;// 手滑时速度缩放倍率

    public CustomLayoutManager(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int scrollHorizontallyBy(
            int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //计算一个新的滑动距离
        //dx > 0 向左滑动
        int newDx = 0;
        // A dx of 0 takes the else branch and becomes -1, while dx 1 stays 1 and dx -1 stays -1.
        if (dx > 0){
            newDx = (int) Math.max(dx * MANUAL_SCROLL_SLOW_RATIO, 1.0f);
        }else{
            newDx = (int) Math.min(dx * MANUAL_SCROLL_SLOW_RATIO, -1.0f);
        }
        return  super.scrollHorizontallyBy(newDx, recycler, state);
    }


    public void setSpeed() {
        final float density = this.mContext.getResources().getDisplayMetrics().density;
        // For example, a density of 3.0 gives 0.03.
        this.MILLISECONDS_PER_INCH = 0.01f * density;
    }
}
