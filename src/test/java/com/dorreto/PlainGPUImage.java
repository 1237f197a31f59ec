/*
 * Robolectric shadow of GPUImage whose constructor does nothing and whose setFilter only records
 * the filter. getBitmapWithFilterApplied returns a mutable ARGB_8888 copy of its input, so the
 * tests see the photo's pixels unchanged whatever filter was chosen.
 */
package com.dorreto;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the OpenGL device that GPUImage draws with, which Robolectric lacks. It asks for
 * no OpenGL, keeps the filter it is handed and gives the photo back as it is: only the GPU
 * would draw the filter.
 */
@Implements(GPUImage.class)
public class PlainGPUImage {
    GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // The copy is a separate mutable bitmap, so the caller can draw on or recycle the result
        // without touching the bitmap it passed in.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
