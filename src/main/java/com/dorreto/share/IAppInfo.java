/*
 * Immutable pair that shareImageToCustomizeApp sets as the intent's explicit component, so the
 * share skips the chooser and opens that activity directly.
 */
package com.dorreto.share;

/** An installed app that takes a shared image: its package and the activity that receives it. */
public class IAppInfo {
    private final String pkgName;
    private final String launchClassName;

    public IAppInfo(String pkgName, String launchClassName) {
        this.pkgName = pkgName;
        this.launchClassName = launchClassName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getLaunchClassName() {
        return launchClassName;
    }
}
