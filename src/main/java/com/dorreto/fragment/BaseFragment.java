/*
 * onCreateView inflates getLayout() without attaching it and stores the root before initView runs,
 * so findViewById works there. Called before onCreateView, findViewById meets a null root and
 * throws.
 */
package com.dorreto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorreto.component.UiInterface;

/**
 * A page built from its layout, then its views, data and listeners, in that order.
 */
public abstract class BaseFragment extends Fragment implements UiInterface {
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayout(), container, false);
        initView();
        initData();
        initListener();
        return mRootView;
    }

    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
