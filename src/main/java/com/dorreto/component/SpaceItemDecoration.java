package com.dorreto.component;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //这个判断中：如果你的列表有头部,判断 pos != 0; 如果没有头部 pos >= 0
        int pos = parent.getChildAdapterPosition(view);
        // Only the left edge of each item after the first gets the space, so items are spaced
        // apart with no gap before the first.
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 0;
        if(pos == 0){
            outRect.left = 0;
        }else{
            outRect.left = mSpace;
        }
    }
}
