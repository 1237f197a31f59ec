/*
 * Declaring empty shadows for TabHost and TabSpec replaces Robolectric's list-keeping ones, so the
 * real tab code builds the indicator views that the tests click.
 */
package com.dorreto;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep the tabs in a list and never add their
 * indicators to the TabWidget; these empty shadows let the real TabHost run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
