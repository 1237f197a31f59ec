/* Stand-in for the Facebook Audience Network SDK (not served); see Ad. An empty frame. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
    }

    public void setAutoplayOnMobile(boolean autoplayOnMobile) {
    }

    /**
     * This does nothing here, while the SDK's MediaView shows the ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
