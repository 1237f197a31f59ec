/*
 * Shows a full-screen popup that hosts a Facebook native ad, in one of two flows picked by the
 * constructor's source argument. For "fromMain", initData preloads up to five ads through a
 * NativeAdsManager. showProcessingWindow then shows either the ad card, with a control that cycles
 * to the next ad, or a store-promotion card when nothing loaded. Any other source loads a single
 * NativeAd beside a save progress bar: a timer crawls the bar toward 90, setProgrees marks the
 * save done and runs it to 100, and onProgressChange swaps in the success view. Both flows bind
 * ads into the shared mView through inflateAd.
 */
package com.dorreto.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import androidx.cardview.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorreto.R;
import com.dorreto.activity.EditActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The AdListener callbacks serve only the single-ad edit flow. The progress listener drives the
 * save bar's stop-at-90 and completion states.
 */
public class FacebookDialog implements AdListener,OnProgressBarListener {
    public Activity mActivity;
    private View mView;
    private NativeAdsManager manager;
    private PopupWindow mPopupWindow;
    private NumberProgressBar mNumberProgress;
    private int mWidth,mHeight;
    private PopupWindow ptProgressWindow;
    private Handler mHandler;
    /**
     * Set by setProgrees once the save has finished. onProgressChange resets it to false when the
     * bar reaches max, so a reused dialog starts fresh.
     */
    private boolean isPicSaved;
    /**
     * timer runs the slow +2 crawl and mTimer runs the fast +1 finish. Both are cancelled on
     * dismiss.
     */
    private Timer timer;
    private Timer mTimer;
    private LinearLayout mSaveSuc;
    private CardView mCardViewdCard,mNoAdCard;
    private DisplayMetrics dm;
    private RelativeLayout mMainAdUnitRl;
    private RelativeLayout mMainAdControl;

    // google admob ads
    private static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private NativeContentAdView mAdView;

    // facebook
    private NativeAd nativeAd;
    private AdChoicesView mAdChoicesView;
    private MediaView sNativeAdMedia;
    private boolean isAdmob;

    /**
     * source must be non-null, because equals is called on it. Only the exact string "fromMain"
     * selects the multi-ad flow.
     */
    public FacebookDialog(Activity ctx, String source) {
        this.mActivity = ctx;

        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(source.equals("fromMain")){
            initData();
        }else{
            initEditAd();
        }
    }

    private void initEditAd() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate (R.layout.ad_unit_edit_dialog,null);
            // The listener is this object, so onAdLoaded fills mView once media caching completes.
            nativeAd = new NativeAd(mActivity, "YOUR_FACEBOOK_EDIT_PLACEMENT_ID");
            nativeAd.setAdListener(this);
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * source must match what was passed to the constructor. The "fromMain" branch dereferences
     * manager and the card views, which only initData creates, and the other branch dereferences
     * nativeAd, which only initEditAd creates.
     */
    public void showProcessingWindow(View parent, String source) {
            if(source.equals("fromMain")){
                mPopupWindow = new PopupWindow (mView, dm.widthPixels, dm.heightPixels);
                // The choice is made once at show time. Ads that arrive after this still get bound
                // by the manager listener, but the promotion card stays visible.
                if(manager.isLoaded()){
                    mNoAdCard.setVisibility(View.GONE);
                    mCardViewdCard.setVisibility(View.VISIBLE);
                    initUI(true, false);
                }else{
                    mNoAdCard.setVisibility(View.VISIBLE);
                    mCardViewdCard.setVisibility(View.GONE);
                    initNoAdUI();
                }
            }else{
                // check if ad is loaded
                if (!nativeAd.isAdLoaded()) {
                    // If the ad is not loaded yet, a plain saving popup is shown instead and
                    // mPopupWindow is not created. The caller must then end it with
                    // progressDismiss rather than setProgrees.
                    showProcessingWindow (parent);
                    return;
                }

                // On a reused dialog the previous run left the bar hidden and the success view
                // shown, so both are swapped back before the new run.
                if(mNumberProgress != null){
                    if(mNumberProgress.getVisibility() == View.GONE){
                        mNumberProgress.setVisibility(View.VISIBLE);
                        mSaveSuc.setVisibility(View.GONE);
                    }
                }

                mPopupWindow = new PopupWindow (mView, dm.widthPixels, dm.heightPixels);
                initUI(false,false);
            }
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // which fires the listener below.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.showAtLocation(parent, Gravity.CENTER,0,0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the edit flow resets its state here: both timers stop and the bar goes back
                // to 0, so the next show starts from an empty bar.
                if(mActivity instanceof EditActivity){
                    ((EditActivity)mActivity).showSavePop();
                    if(mTimer != null) mTimer.cancel();
                    if(timer != null) timer.cancel();
                    mNumberProgress.setProgress(0);
                }
            }
        });
    }

    /**
     * Wires the promotion card: the close icon dismisses the popup, and two tappable areas open
     * the same store listing.
     */
    private void initNoAdUI() {
        ImageView closeImage = mView.findViewById(R.id.main_promotion_close_iv);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        RippleView pomotionAdRipple = mView.findViewById(R.id.rippleView_promotion_promotion_iv);
        RippleView promotionAdButton = mView.findViewById(R.id.rippleView_promotion);
        pomotionAdRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The first attempt targets the Play Store app directly. If that start throws, for
                // example because the app is absent, the catch retries without a package so any
                // handler of the web URL can open it.
                try {
                    Uri oUri = Uri.parse("https://play.google.com/store/apps/details?id=com.gpowers.photocollage".trim());
                    Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
                    oIntent.setPackage("com.android.vending");
                    oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(oIntent);
                } catch (Exception e) {
                    Uri oUri = Uri.parse("https://play.google.com/store/apps/details?id=com.gpowers.photocollage".trim());
                    Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
                    oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(oIntent);
                }
            }
        });
        promotionAdButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    Uri oUri = Uri.parse("https://play.google.com/store/apps/details?id=com.gpowers.photocollage".trim());
                    Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
                    oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    oIntent.setPackage("com.android.vending");
                    mActivity.startActivity(oIntent);
                } catch (Exception e) {
                    Uri oUri = Uri.parse("https://play.google.com/store/apps/details?id=com.gpowers.photocollage".trim());
                    Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
                    oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(oIntent);
                }
            }
        });
    }

    /**
     * needForChange is true for the main flow, which gets an ad-cycling control, and false for the
     * edit flow, which gets the progress bar. admob selects the close button inside mAdView
     * instead of mView.
     */
    private void initUI(boolean needForChange,boolean admob) {
        if(!admob){
            ImageView closeImg = mView.findViewById(R.id.main_ad_close_iv);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(needForChange){
                        mPopupWindow.dismiss();
                    }else{
                        // In the edit flow the close icon does nothing until the bar reads 100, so
                        // the user cannot dismiss before the save completes.
                        if(mNumberProgress.getProgress() == 100){
                            mPopupWindow.dismiss();
                        }
                    }
                }
            });
            if(needForChange){
                LinearLayout adChange = mView.findViewById(R.id.main_ad_change);
                adChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap takes the manager's next ad and rebinds the same views.
                        // inflateAd replaces the AdChoices view and registers the new ad.
                        NativeAd nAd = manager.nextNativeAd();
                        inflateAd(nAd,mView,mActivity);
                    }
                });
            }else{
                mNumberProgress = mView.findViewById(R.id.save_progressbar);
                mSaveSuc = mView.findViewById(R.id.edit_save_suc);
                // assign the listener of NumberProgressBar
                mNumberProgress.setOnProgressBarListener(this);
                // Starts after 1 s and adds 2 every 100 ms, so the bar reaches 90 after 45 ticks,
                // about 5.5 s from show, unless setProgrees intervenes. Increments are posted to
                // the UI thread because TimerTask runs on a background thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNumberProgress.incrementProgressBy(2);
                            }
                        });
                    }
                },1000,100);

            }
        }else{
            // mAdView is only assigned in the AdMob load callback, so this branch needs loadAdmob
            // to have delivered an ad first.
            ImageView closeImg = mAdView.findViewById(R.id.main_ad_close_iv);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

        }

    }


    /**
     * Binds one Facebook native ad into the views of the given layout: texts, icon, cover media
     * sized to the ad's aspect ratio, and an AdChoices view. The container is then registered for
     * clicks.
     */
    public void inflateAd(NativeAd nAd,View view, Context context) {
        ImageView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        sNativeAdMedia = view.findViewById(R.id.native_ad_media);
        RippleView rippleViewAd = view.findViewById(R.id.rippleView_ad);

        sNativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
        sNativeAdMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
        TextView nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nAd.getAdTitle());
        nativeAdBody.setText(nAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // ad main image
        NativeAd.Image adCoverImage = nAd.getAdCoverImage();
        // The media height is the cover's aspect ratio applied to the chosen width, capped at a
        // third of the screen. For example, width 1080 with a 1200x628 cover gives 1080/1200*628 =
        // 565, and a 1920 px screen caps at 640, so 565 is used.
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Dynamically setting the width and height of the MediaView according
        // to the aspect ratio
        // of the adCoverImage.
        int width;
        // getWidth is 0 before the view has been laid out, as it is when binding right after
        // inflation, so the screen width is used then.
        if (view.getWidth() > 0) {
            width = view.getWidth();
        } else {
            width = metrics.widthPixels;
        }
        sNativeAdMedia.getLayoutParams().width = width;
        // With a zero cover width the double division yields infinity, which the int cast turns
        // into Integer.MAX_VALUE, so the one-third cap wins.
        sNativeAdMedia.getLayoutParams().height =
                Math.min((int) (((double) width / (double) bannerWidth) * bannerHeight), metrics.heightPixels / 3);
        sNativeAdMedia.setNativeAd(nAd);
        // Inflate AdChoicesView
        final LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        mAdChoicesView = new AdChoicesView(mActivity, nAd, true);
        // Clearing first keeps only one AdChoices view when the same container is rebound by the
        // next-ad control or by a reload.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(mAdChoicesView);
        rippleViewAd.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // A tap on the ripple area is forwarded to the registered container, so it counts
                // as an ad click.
                adChoicesContainer.performClick();
            }
        });
        // Register the AdChoices container to enable ad clicks.
        nAd.registerViewForInteraction(adChoicesContainer);
    }

    // ==============================progress change=========================//
    @Override
    public void onProgressChange(int current, int max) {
        // Once a save is reported, the first progress event from either timer cancels and nulls
        // the slow timer. From then on only the fast timer advances the bar.
        if(isPicSaved && timer != null){
            timer.cancel();
            timer = null;
        }else if(current == 90 && !isPicSaved && timer != null){
            // The equality test relies on the +2 steps from 0 landing exactly on 90. A step such
            // as 4 would skip from 88 to 92 and never stop here. The bar then waits at 90 for
            // setProgrees.
            timer.cancel();
        }
        else if(current == max){
            // Reached only after setProgrees, because the slow timer alone stops at 90. Clearing
            // isPicSaved readies the dialog for another run.
            mNumberProgress.setVisibility(View.GONE);
            mSaveSuc.setVisibility(View.VISIBLE);
            isPicSaved = false;
        }
    }

    /**
     * Call when the save has finished. It flags isPicSaved so onProgressChange drops the slow
     * timer.
     */
    public void setProgrees() {
        isPicSaved = true;

        // A non-null ptProgressWindow means the no-ad saving popup was shown and there is no
        // progress bar, so no timer starts. After a 1 s delay the bar gains 1 every 10 ms, so
        // going from 90 to 100 takes about 100 ms.
        if(ptProgressWindow == null){
           mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNumberProgress.incrementProgressBy(1);
                        }
                    });
                }
            },1000,10);
        }
    }

    public void initData() {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.ad_unit_main_dialog,null);
        mNoAdCard = mView.findViewById(R.id.main_no_ad_card);
        mCardViewdCard = mView.findViewById(R.id.main_ad_card);
        // Requests up to five ads. onAdsLoaded binds the first one, and the change control walks
        // through the rest with nextNativeAd.
        manager = new NativeAdsManager(mActivity, "YOUR_FACEBOOK_MAIN_PLACEMENT_ID", 5);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                NativeAd nAd = manager.nextNativeAd();
                inflateAd(nAd,mView,mActivity);
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        manager.loadAds();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the current one. The old view registration is
        // removed before rebinding, so the ad is not registered twice.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        inflateAd(nativeAd, mView, mActivity);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Fallback popup for the edit flow when the ad has not loaded. It is created once and reused
     * on later calls.
     */
    private void showProcessingWindow(View parent) {
        if(ptProgressWindow == null){
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.progress_saving,null);
            ptProgressWindow = new PopupWindow(view,dm.widthPixels, dm.heightPixels);
        }
            ptProgressWindow.setFocusable(true);
            ptProgressWindow.setOutsideTouchable(true);

            ptProgressWindow.showAtLocation(parent, Gravity.CENTER,0,0);
    }

    /**
     * Does nothing if the fallback popup never appeared. Otherwise it needs the activity to be an
     * EditActivity, or the cast throws.
     */
    public void progressDismiss() {
        if(ptProgressWindow != null){
            ptProgressWindow.dismiss();
            ((EditActivity)mActivity).showSavePop();
        }
    }

    /**
     * Releases only the single edit-flow ad. Ads handed out by the manager are not destroyed here.
     */
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Initializes the Mobile Ads SDK and requests one content ad. On success it inflates the AdMob
     * layout into mAdView and populates it, and the listener then sets isAdmob.
     */
    private void loadAdmob() {
        MobileAds.initialize(mActivity,ADMOB_APP_ID);

        AdLoader.Builder builder = new AdLoader.Builder(mActivity, ADMOB_AD_UNIT_ID);
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                // Show the content ad.
                mAdView = (NativeContentAdView) mActivity.getLayoutInflater().inflate(R.layout.ad_admob_main_dialog,  null);
                populateContentAdView(ad, mAdView);
            }});

        AdLoader mAdLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                isAdmob = true;
            }
        })
        .build();
        mAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the NativeContentAdView before filling it, so the SDK can
     * attribute clicks and impressions to those views.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is shown, and an empty list leaves the image view unchanged.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift when an
        // ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Called last, after all asset views are set, so the ad is tied to fully populated views.
        adView.setNativeAd(nativeContentAd);
    }
}
