package obtetro.com.promotionlibrary.utils;

import android.content.Context;

/**
 * Replacement for the maker's promotion library ScreenUtils (not served): only dip2px, which the
 * card helpers call.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
