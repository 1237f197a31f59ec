/*
 * Builds the home screen: onCreateView inflates fragment_main, hooks five image views to this
 * fragment's single click handler and starts loading a native ad. Clicks either switch tabs on the
 * hosting MainActivityFragmentTabHost or open another activity with a custom transition. The
 * fragment is also the ad's listener, so the loaded ad reaches onAdLoaded, which fills the ad_unit
 * view through inflateAd and shows the container. The host activity is cast to
 * MainActivityFragmentTabHost, so this fragment only works inside that activity.
 */
package com.dorreto.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.obtetro.promotionlibrary.activity.PromotionLibraryActivity;
import com.dorreto.R;
import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.activity.SettingActivity;
import com.dorreto.activity.ShopActivity;

public class MainFragment extends Fragment implements View.OnClickListener, AdListener {

	private FragmentTransaction ft;
	private FragmentManager fm;
	private View mIvSelect;
	private View mIVInsprision;
	private View mIvAllOfUs;
	private View mIvShop;
	private View mIvSetting;
	private MainActivityFragmentTabHost mContext;
	private View view;
	private LinearLayout nativeAdContainer;
	private LinearLayout adView;
	private MediaView sNativeAdMedia;
	private AdChoicesView adChoicesView;
	private NativeAd nativeAd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		mContext = (MainActivityFragmentTabHost) getActivity();
		view = inflater.inflate(R.layout.fragment_main, container, false);
		
		// initViews must run first, because showNativeAd adds the ad layout to nativeAdContainer,
		// which initViews looks up.
		initViews();
		showNativeAd();

		return view;
	}
	
	private void showNativeAd(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The parent is passed only so the ad_unit root gets the container's layout params;
		// attachToRoot is false, so the view is added by hand on the next line, before any ad has
		// loaded.
		adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
		nativeAdContainer.addView(adView);
		
		nativeAd = new NativeAd(mContext, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(this);
		// MediaCacheFlag.ALL asks the ad library to cache the ad's media before it reports the
		// load.
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		
	}

	private void initViews() {

		mIvSelect = view.findViewById(R.id.iv_image_select_photo);
		mIVInsprision = view.findViewById(R.id.iv_insprision);
		mIvAllOfUs = view.findViewById(R.id.iv_all_of_us);
		mIvShop = view.findViewById(R.id.iv_shop);
		mIvSetting = view.findViewById(R.id.iv_setting);
		
		nativeAdContainer = view.findViewById(R.id.native_ad_container);

		mIvSelect.setOnClickListener(this);
		mIvShop.setOnClickListener(this);
		mIvAllOfUs.setOnClickListener(this);
		mIvSetting.setOnClickListener(this);
		mIVInsprision.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Views are matched by identity against the stored fields; tabs 1 and 2 are indices in the
		// host's tab order.
		if (v == mIvSelect) {
			
			mContext.setCurrentTab(1);
		}else if(v == mIvShop){
			
			Intent intent = new Intent(mContext, ShopActivity.class);
			startActivity(intent);
			// overridePendingTransition has to follow startActivity directly so the animation
			// applies to that launch.
			mContext.overridePendingTransition(R.anim.footer_appear, R.anim.footer_disappear);
		}else if(v == mIvAllOfUs){
			
			Intent it = new Intent();

			it.setClass(mContext, PromotionLibraryActivity.class);
			startActivity(it);
			mContext.overridePendingTransition(R.anim.top_appear, R.anim.footer_disappear);
		}else if(v == mIvSetting){
			
			Intent intent = new Intent(mContext, SettingActivity.class);
			// The launch is tagged with the extra "from" set to "main".
			intent.putExtra("from", "main");
			startActivity(intent);
			mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else if(v == mIVInsprision){
			
			mContext.setCurrentTab(2);
		}
		
	}

	/** The native ad made in onCreateView is released with the view, and made again with the next one. */
	@Override
	public void onDestroyView() {
		if (nativeAd != null) {
			nativeAd.unregisterView();
			nativeAd.destroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		
		// Callbacks for any ad other than the current instance are ignored, so a late load cannot
		// fill the view with the wrong ad.
		if (nativeAd == null || nativeAd != ad) {
			return;
		}
		
		// Any earlier registration is cleared before inflateAd registers adView again.
		nativeAd.unregisterView();
		// Fill the ad view with the loaded ad.
		inflateAd(nativeAd, adView, mContext);
		nativeAdContainer.setVisibility(View.VISIBLE);
		
		nativeAd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (view.getId()) {
					default:
						break;
					}
				}
				// Returning false never consumes the touch, so the event keeps its normal
				// dispatch.
				return false;
			}
		});

	}

	@Override
	public void onAdClicked(Ad ad) {
		
	}
	
	/**
	 * Binds text, icon and media of the loaded ad into adView, sizes the media view from the cover
	 * image's aspect ratio, overlays the AdChoices marker and registers adView for clicks.
	 */
	public void inflateAd(NativeAd nativeAd, View adView, Context context) {
		
		ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        sNativeAdMedia = adView.findViewById(R.id.native_ad_media);
        sNativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
        sNativeAdMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();
        
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width;
        // Before the first layout pass adView reports width 0, so the screen width is used
        // instead.
        if (adView.getWidth() > 0) {
            width = adView.getWidth();
        } else {
            width = metrics.widthPixels;
        }
        
        sNativeAdMedia.getLayoutParams().width = width;
        // Dividing as double keeps the fraction; for example a 1200×628 cover at width 1080 gives
        // 1080/1200×628 = 565.2, cast to 565, then capped at a third of the screen height (640 on
        // a 1920 px screen), so 565. A cover width of 0 makes the product infinite, which casts to
        // Integer.MAX_VALUE and so falls back to the cap.
        sNativeAdMedia.getLayoutParams().height = Math.min((int) ((double) width / bannerWidth * bannerHeight),
        		metrics.heightPixels / 3);
        sNativeAdMedia.setNativeAd(nativeAd);
        
        // The AdChoices view is pinned to the top-right corner of the media view, with 5 px
        // margins in raw pixels, not dp.
        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = 5;
        layoutParams.rightMargin = 5;
        sNativeAdMedia.addView(adChoicesView, layoutParams);
        
        // The whole adView is registered, so a tap anywhere on it counts as an ad interaction.
        nativeAd.registerViewForInteraction(adView);
	}

}
