/*
 * setup must run before addTab, because the tab content factory uses the stored context and
 * switchTo uses the fragment manager and container id. Tab changes reach this host first; it
 * switches fragments and then forwards the tab id to the listener given to
 * setOnTabChangedListener.
 */
package com.dorreto.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments. A tab's fragment is made when the tab is first shown;
 * switching hides the current one and shows the next, so each keeps its state and hears
 * onHiddenChanged.
 */
public class TabFragmentHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    private TabInfo lastTab;

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // The base class's listener slot holds this host, so the overridden
        // setOnTabChangedListener keeps outside listeners in a separate field.
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for each tab; an empty zero-size view fills it while the fragments
        // live in containerId.
        tabSpec.setContent(tag -> {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        tabs.add(info);
        addTab(tabSpec);
        // switchTo ignores the tab that is already current, so this call and any change callback
        // for the same tab add its fragment only once.
        if (lastTab == null) {
            switchTo(info);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The loop does not stop at a match. If two tabs share a tag, both are switched to in turn
        // and the later one ends up shown.
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                switchTo(info);
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private void switchTo(TabInfo info) {
        if (info == lastTab) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (lastTab != null && lastTab.fragment != null) {
            ft.hide(lastTab.fragment);
        }
        if (info.fragment == null) {
            // Built by class name through reflection with the stored args, so the class needs a
            // public no-argument constructor.
            info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
            ft.add(containerId, info.fragment, info.tag);
        } else {
            ft.show(info.fragment);
        }
        lastTab = info;
        // The transaction is scheduled rather than run at once, and it is allowed after the state
        // is saved; such a late switch can be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }
}
