package com.thirdpatry.cropView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Small replacement for the third-party crop view (not served): crops its bitmap to the crop
 * rectangle, given in that bitmap's pixels.
 */
public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private RectF mCropRect;

    public CropImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
    }

    public void setCropRect(RectF cropRect) {
        mCropRect = cropRect;
    }

    /** With copy set, the result is always a new bitmap, never the source itself. */
    public Bitmap getCroppedImage(boolean copy) {
        Rect r = new Rect();
        mCropRect.round(r);
        r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        if (copy && cropped == mBitmap) {
            cropped = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return cropped;
    }
}
