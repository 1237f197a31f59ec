/*
 * Holds a static list of live activities for finishing them all at once, plus dp conversion and an
 * email compose intent.
 */
package com.dorreto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PTCommonUtils {
    /** The open screens, recorded by BaseActivity, so that cleanActivityList can finish them. */
    private static final List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static void cleanActivityList() {
        // A copy is iterated, so a call to removeActivity during finishing cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        // finish only requests closing, so the list is emptied here instead of waiting for each
        // removal.
        activityList.clear();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void startEmail(Context context, String subject, String content, String address) {
        // SENDTO with a mailto address offers mail apps only; when none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
