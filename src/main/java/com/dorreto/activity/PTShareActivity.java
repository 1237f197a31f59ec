/*
 * Shows the screen reached after an image is saved: share buttons for the saved file, a
 * self-promotion unit and a Facebook native ad. onCreate runs initViews, initOthers, initAd and
 * showNativeAd in that order; later steps add content to containers found in earlier ones. The
 * saved file's name arrives as the "currentsavedfilename" extra and is passed to each share call
 * or forwarded to SettingActivity. All clicks go through the single onClick, which compares the
 * clicked view against the stored fields. When the network ad loads, it replaces the promotion
 * unit; onDestroy releases the ad and both bitmaps.
 */
package com.dorreto.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.facebook.ads.NativeAd;
import com.dorreto.R;
import com.dorreto.share.IAppInfo;
import com.dorreto.share.SharetoBaseAction;
import com.dorreto.utils.PTCommonUtils;
import com.dorreto.utils.PTImageUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * share class
 */
public class PTShareActivity extends Activity implements View.OnClickListener, AdListener {
    /**
     * Created in initOthers; every share button delegates to it along with ptCurrentFileName.
     */
    private SharetoBaseAction shareToAction;
    private ImageView ptShareInstagramIV, ptShareFacebookIV, ptShareMessengerIV, ptShareTwitterIV, ptShareFlickrIV, ptShareMoreIV,
            mIvCancel, mIvSetting;
    private RelativeLayout ptShareSaveRL;
    private TextView ptShareRateusTV, ptShareFeedbackTV, ptShareAboutTV, ptShareFollowusTV,
            ptShareMakenewoneTV;
    /**
     * Taken from the launching intent; it stays null if the extra was not supplied, and is passed
     * as-is to the share calls and to SettingActivity.
     */
    private String ptCurrentFileName;
    private NativeAd nativeAd;
    private LinearLayout mNativeAdContainer;
    private RelativeLayout adView;
    /**
     * Both flags are computed once in initAd and read again in onClick, so the promotion and its
     * store link always agree with each other, but neither is refreshed while the screen stays
     * open.
     */
    private boolean mFrameInstalled;
    private boolean mImageSizerInstalled;
    private Button mInstallButton;
    /**
     * Static, so it is shared by all instances and always holds the bitmap most recently decoded
     * by getBitmapForImgResourse; each decode replaces the reference.
     */
    public static Bitmap btp;
    /**
     * Icon of the promotion unit, kept so onDestroy can recycle it.
     */
    private Bitmap bitmap;

    /**
     * Holds the promotion unit; onAdLoaded hides it once a network ad is ready to take its place.
     */
    private LinearLayout mNativeMine;
    private LinearLayout mineAdView;
    private TextView mineAdTitle, mineAdBody;
    private AdChoicesView adChoicesView;

    private ImageView mineAdIcon, mineAdImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Must come first: initAd and showNativeAd add views into mNativeMine and
        // mNativeAdContainer, which are only assigned here.
        initViews();
        initOthers();
        initAd();
        showNativeAd();
    }

    private void initAd() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mineAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit_mine, mNativeMine, false);
        mNativeMine.addView(mineAdView);

        // Package checks run once per screen creation.
        mFrameInstalled = isPkgInstalled("com.gpowers.photocollage");
        mImageSizerInstalled = isPkgInstalled("com.gpowers.imagesizer");
        mineAdIcon = mineAdView.findViewById(R.id.native_mine_ad_icon);
        mineAdTitle = mineAdView.findViewById(R.id.native_mine_ad_title);
        mineAdBody = mineAdView.findViewById(R.id.native_Mine_ad_body);
        mineAdImage = mineAdView.findViewById(R.id.native_ad_detail_imagview);
        // Looked up on the whole activity after the promotion unit has been added but before the
        // network ad unit is inflated.
        mInstallButton = findViewById(R.id.native_ad_call_to_action);
        mInstallButton.setOnClickListener(this);
        mInstallButton.setText(getResources().getString(R.string.pt_share_ad));
        // Frame missing shows Frame; Frame present and ImageSizer missing shows ImageSizer; both
        // present shows Frame again. onClick follows the same order for the install button.
        if (!mFrameInstalled) {
            setAd();
        } else if (!mImageSizerInstalled) {
            mineAdTitle.setText("ImageSizer");
            mineAdBody.setText("The best way to post entire photos to Instagram and other social medias. ");
            bitmap = PTImageUtil.ReadBitMap(this, R.drawable.imagesizer_icon);
            mineAdIcon.setImageBitmap(bitmap);
            try {
                getBitmapForImgResourse(this, R.drawable.promotion_imagesizer, mineAdImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mFrameInstalled && mImageSizerInstalled) {
            setAd();
        }
    }

    public void setAd() {
        mineAdTitle.setText("Frame");
        mineAdBody.setText(" Combine multiple photos, edit with powerful effects to make awesome pictures.");
        bitmap = PTImageUtil.ReadBitMap(this, R.drawable.promotion_android_frame_icon);
        mineAdIcon.setImageBitmap(bitmap);
        try {
            getBitmapForImgResourse(this, R.drawable.promotion_android_frame, mineAdImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the resource at full resolution (inSampleSize 1) in RGB_565, which costs two bytes
     * per pixel; for example, a 1000x500 image needs 1,000,000 bytes. If decoding fails,
     * decodeStream returns null and the ImageView is cleared.
     */
    public void getBitmapForImgResourse(Context context, int imgId,
                                        ImageView imageView) throws IOException {

        InputStream is = context.getResources().openRawResource(imgId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        btp = BitmapFactory.decodeStream(is, null, options);
        imageView.setImageBitmap(btp);
        // The stream is closed only after decodeStream has read it; an IOException from close
        // reaches the caller, and setAd and initAd just print it.
        is.close();
    }

    /**
     * Returns true only when getPackageInfo finds the package. NameNotFoundException is caught, so
     * packageInfo stays null and false is returned.
     */
    private boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    private void showNativeAd() {
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit_save, mNativeAdContainer, false);
        mNativeAdContainer.addView(adView);
        // Loading is asynchronous; the result arrives in onAdLoaded or onError, with this activity
        // as the listener.
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(this);
        // MediaCacheFlag.ALL asks the SDK to fetch the ad's media before reporting it loaded.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }


    /**
     * Divides by display density and adds 0.5 before truncating, so positive values round half up:
     * 45 px at density 2.0 gives 22.5 + 0.5 = 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void initViews() {
        ptShareInstagramIV = findViewById(R.id.pt_share_instgram_iv);
        ptShareFacebookIV = findViewById(R.id.pt_share_facebook_iv);
        ptShareMessengerIV = findViewById(R.id.pt_share_fbmessenger_iv);
        ptShareTwitterIV = findViewById(R.id.pt_share_twitter_iv);
        ptShareFlickrIV = findViewById(R.id.pt_share_flikr_iv);
        ptShareMoreIV = findViewById(R.id.pt_share_more_iv);
        mIvCancel = findViewById(R.id.iv_share_cancel);
        mIvSetting = findViewById(R.id.iv_share_setting);
        mNativeAdContainer = findViewById(R.id.pt_share_ad_ll);
        mNativeMine = findViewById(R.id.pt_share_ad_ll2);
        ptShareMakenewoneTV = findViewById(R.id.pt_share_createnewone_tv);
        ptShareInstagramIV.setOnClickListener(this);
        ptShareFacebookIV.setOnClickListener(this);
        ptShareMessengerIV.setOnClickListener(this);
        ptShareTwitterIV.setOnClickListener(this);
        ptShareFlickrIV.setOnClickListener(this);
        ptShareMoreIV.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        ptShareMakenewoneTV.setOnClickListener(this);
        mNativeMine.setOnClickListener(this);
    }

    private void initOthers() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_share_saved);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ptShareSaveRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // Read before any click can happen, so every share branch in onClick sees the same name.
        ptCurrentFileName = getIntent().getStringExtra("currentsavedfilename");
        shareToAction = new SharetoBaseAction();
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference, so a field that was never assigned (still null) never
        // matches a real clicked view.
        if (view == ptShareInstagramIV) {
            // Each share branch looks up a target app by a package fragment and MIME type, then
            // shares the saved file through it.
            IAppInfo appInfo = shareToAction.getCustomizeApp(this, "instagram.android", "image/*");
            shareToAction.shareImageToCustomizeApp(this, appInfo, ptCurrentFileName);
        } else if (view == mIvCancel) {
            finish();
        } else if (view == mInstallButton) {
            // Chooses the store page to match the promotion initAd displayed: Frame when both apps
            // are installed or Frame is missing, ImageSizer when only it is missing.
            if (mFrameInstalled && mImageSizerInstalled) {
                Uri obtetroUri = Uri.parse("https://play.google" +
                        ".com/store/apps/details?id=com.gpowers.photocollage");
                Intent about = new Intent(Intent.ACTION_VIEW, obtetroUri);
                startActivity(about);
            } else {
                if (!mFrameInstalled) {
                    Uri obtetroUri = Uri.parse("https://play.google" +
                            ".com/store/apps/details?id=com.gpowers.photocollage");
                    Intent about = new Intent(Intent.ACTION_VIEW, obtetroUri);
                    startActivity(about);
                } else {
                    if (!mImageSizerInstalled) {
                        Uri obtetroUri = Uri.parse("https://play.google" +
                                ".com/store/apps/details?id=com.gpowers.imagesizer");
                        Intent about = new Intent(Intent.ACTION_VIEW, obtetroUri);
                        startActivity(about);
                    }
                }

            }
        } else if (view == ptShareFacebookIV) {
            IAppInfo appInfo = shareToAction.getCustomizeApp(this, "facebook.katana", "image/*");
            shareToAction.shareImageToCustomizeApp(this, appInfo, ptCurrentFileName);
        } else if (view == ptShareMessengerIV) {
            IAppInfo appInfo = shareToAction.getCustomizeApp(this, "facebook.orca", "image/*");
            shareToAction.shareImageToCustomizeApp(this, appInfo, ptCurrentFileName);
        } else if (view == ptShareTwitterIV) {
            IAppInfo appInfo = shareToAction.getCustomizeApp(this, "twitter", "image/*");
            shareToAction.shareImageToCustomizeApp(this, appInfo, ptCurrentFileName);
        } else if (view == ptShareFlickrIV) {
            IAppInfo appInfo = shareToAction.getCustomizeApp(this, "android.flickr", "image/*");
            shareToAction.shareImageToCustomizeApp(this, appInfo, ptCurrentFileName);
        } else if (view == ptShareMoreIV) {
            // Uses the system share path instead of one fixed app.
            shareToAction.shareImageToSystemApps(this, ptCurrentFileName);
        } else if (view == ptShareMakenewoneTV) {
            // PTCommonUtils.cleanActivityList runs before the main screen is started, and this
            // screen then finishes itself.
            PTCommonUtils.cleanActivityList();
            Intent it = new Intent();
            it.setClass(this, MainActivityFragmentTabHost.class);
            startActivity(it);
            finish();
        } else if (view == ptShareRateusTV) {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(it);
        } else if (view == ptShareAboutTV) {
            Uri obtetroUri = Uri.parse("http://www.appmaker.example");
            Intent about = new Intent(Intent.ACTION_VIEW, obtetroUri);
            startActivity(about);
        } else if (view == ptShareFeedbackTV) {
            PTCommonUtils.startEmail(this, getString(R.string.pt_supportemail_subject), "", getString(R.string.pt_supportemail_address));
        } else if (view == ptShareFollowusTV) {
            Uri uri = Uri.parse("http://instagram.com/_u/sampleaccount");
            Intent followUs = new Intent(Intent.ACTION_VIEW, uri);
            followUs.setPackage("com.instagram.android");
            // setPackage limits the intent to the Instagram app; if that app is absent,
            // startActivity throws ActivityNotFoundException and the web profile opens in any
            // viewer.
            try {
                startActivity(followUs);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/sampleaccount")));
            }
        } else if (view == mIvSetting) {
            // This screen finishes after opening settings. SettingActivity starts a new
            // PTShareActivity, with the saved file's name, when "from" is "fromShare".
            Intent intent = new Intent(PTShareActivity.this, SettingActivity.class);
            intent.putExtra("from", "fromShare");
            intent.putExtra("currentsavedfilename", ptCurrentFileName);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Bitmaps are recycled before super.onDestroy. btp is static, so it outlives this instance
     * unless it is recycled here. The native ad is released too, so it no longer holds this
     * activity as its listener.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (btp != null && !btp.isRecycled()) {
            btp.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad object other than the one this screen created.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();
        // Swaps the containers: the promotion unit is removed from the layout and the network ad
        // is shown.
        mNativeMine.setVisibility(View.GONE);
        mNativeAdContainer.setVisibility(View.VISIBLE);
        inflateAd(nativeAd, adView,this);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    public void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.native_ad_media);
        nativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
        nativeAdMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
        // Set the Text.
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Size the media view to the cover image's aspect ratio, capped at a third of the screen height.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        // Example: adView width 1080 and a 1200x628 cover give 1080/1200*628 = 565.2, truncated to
        // 565; with a 1920-pixel screen, the cap is 640, so the height is 565.
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // adView reports width 0 before its first layout pass, so the screen width is used
        // instead.
        int width = 0;
        if(adView.getWidth()>0)
            width = adView.getWidth();
        else width = metrics.widthPixels;
        nativeAdMedia.getLayoutParams().width = width;
        // A cover width of 0 makes the double division infinite; the cast then yields
        // Integer.MAX_VALUE, and the cap of a third of the screen height wins.
        nativeAdMedia.getLayoutParams().height = Math.min((int) (((double) width / (double) bannerWidth) * bannerHeight), metrics.heightPixels / 3);
        nativeAdMedia.setNativeAd(nativeAd);
        // The AdChoices badge is placed inside the media view, using wrap-content size.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nativeAdMedia.addView(adChoicesView, layoutParams);
        // Register the whole ad view for interaction.
        nativeAd.registerViewForInteraction(adView);

    }
}
