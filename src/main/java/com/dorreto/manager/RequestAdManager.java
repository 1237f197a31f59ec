/*
 * Serves ad objects to screens from two stacks held by the application, one for the bottom
 * placement and one for the edit screen. A single lazily created instance is bound to the
 * application context. setRequestBottomAd and setRequestEditAd switch the mode: each sets its own
 * flag, clears the other, and resets the placement id string, event name and numeric id.
 * getBottomAd and getEditAd each take one object off their stack.
 */
package com.dorreto.manager;

import android.content.Context;

import com.dorreto.component.CustomApplication;

import java.util.Stack;

public class RequestAdManager {
	private String DebugTAG = "requestAd";
	private boolean executeRequestAdFlowDown = false;
	private static RequestAdManager instance;
	private Context context;
	private boolean isJustCacheImage = false;
	private boolean isRequestBottomAd = false; // 底部广告
	private boolean isRequestEditAd = false; // 编辑广告

	private String actionName = "bannerAd"; // 事件名称
	private String FACEBOOK_AD_ID = "YOUR_FACEBOOK_BOTTOM_AD_PLACEMENT_ID";
	private String REQUEST_AD_ERROR = "requestError"; // 广告加载错误
	/**
	 * Both stacks are fetched once, at construction, from the application, so pops here remove
	 * items for every user of those stacks. Being stacks, the most recently pushed ad comes out
	 * first.
	 */
	private Stack<Object> bottomAdContainer = CustomApplication.getInstance().getBottomAdContainer();
	private Stack<Object> editAdContainer = CustomApplication.getInstance().getEditAdContainer();

	private int DU_AD_ID = 0; // 请求动广ID

	private RequestAdManager(Context context) {
		this.context = context;
	}

	/**
	 * Built on first call with the application instance, so it does not hold an activity.
	 */
	public static RequestAdManager getInstance() {
		if (instance == null) {
			instance = new RequestAdManager(CustomApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Only clears the flow flag and always reports true.
	 */
	public boolean loadAd() {
		executeRequestAdFlowDown = false;
		return true;
	}

	private void reLoadFBAd() {

		showNativeAd();

	}

	/**
	 * Each call consumes one ad, and returns null once the stack is empty.
	 */
	public Object getEditAd()   {
		Object adData = null;
		if (!editAdContainer.isEmpty()) {
			adData = editAdContainer.pop();
		} 
		return adData;
	}

	public Object getBottomAd() {
		Object adData = null;
		if (!bottomAdContainer.isEmpty()) {
			adData = bottomAdContainer.pop();
		} 

		return adData;
	}

	/**
	 * Passing false still switches the placement, event name and id to the bottom values and
	 * clears the edit flag.
	 */
	public void setRequestBottomAd(boolean isRequestBottomAd) {
		this.isRequestBottomAd = isRequestBottomAd;
		isRequestEditAd = false;
		FACEBOOK_AD_ID = "YOUR_FACEBOOK_BOTTOM_AD_PLACEMENT_ID";
		actionName = "bottomAD";
		DU_AD_ID = 0;
	}

	public void setRequestEditAd(boolean isRequestEditAd) {
		this.isRequestEditAd = isRequestEditAd;
		isRequestBottomAd = false;
		FACEBOOK_AD_ID = "YOUR_FACEBOOK_EDIT_AD_PLACEMENT_ID";
		actionName = "EditAd";
		DU_AD_ID = 0;

	}

	public void setJustCacheImage(boolean isJustCacheImage) {
		this.isJustCacheImage = isJustCacheImage;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestory() {
	}

	public void setRequestFlag() {
		executeRequestAdFlowDown = false;
	}

	/**
	 * 请求多看广告
	 */
	private void requestDuAd() {}

	/**
	 * 请求facebook广告
	 */
	private void showNativeAd() {}

}
