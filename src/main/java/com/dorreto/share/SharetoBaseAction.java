/*
 * getCustomizeApp finds an app by a substring of its package name. The two share methods send a
 * file from PT_FILE_PATH either straight to that app or through the system chooser.
 */
package com.dorreto.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorreto.constants.DorreToConstants;

import java.io.File;
import java.util.List;

/** Sends a saved picture of the app's folder to a chosen app or through the system chooser. */
public class SharetoBaseAction {

    /** The installed app taking mimeType whose package holds keyword, or null. */
    public IAppInfo getCustomizeApp(Context context, String keyword, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // Resolver order decides: the first package that contains keyword anywhere wins, not only
        // a package with exactly that name.
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.contains(keyword)) {
                return new IAppInfo(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    public void shareImageToCustomizeApp(Context context, IAppInfo appInfo, String fileName) {
        // A null from getCustomizeApp, meaning no app matched, makes the share do nothing.
        if (appInfo == null) {
            return;
        }
        Intent intent = getImageIntent(fileName);
        intent.setClassName(appInfo.getPkgName(), appInfo.getLaunchClassName());
        context.startActivity(intent);
    }

    public void shareImageToSystemApps(Context context, String fileName) {
        // A null title leaves the chooser with its default title.
        context.startActivity(Intent.createChooser(getImageIntent(fileName), null));
    }

    private Intent getImageIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // fileName is relative to the app folder; for example "a.jpg" gives PT_FILE_PATH +
        // "a.jpg".
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DorreToConstants.PT_FILE_PATH + fileName)));
        // Lets a context that is not an Activity start the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
