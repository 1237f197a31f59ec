/*
 * Contract for screens: supply a layout resource id, then set up views, data and listeners.
 */
package com.dorreto.component;

public interface UiInterface {

    /**
     * 获取布局资源id
     */
    public int getLayout();

    /**
     * 初始化View
     */
    public void initView();

    /**
     * 初始化data
     */
    public void initData();

    /**
     * 初始化监听事件
     */
    public void initListener();

}
