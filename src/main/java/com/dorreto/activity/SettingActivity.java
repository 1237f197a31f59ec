/*
 * Shows settings rows for rating the app, the about page, feedback e-mail and following on
 * Instagram, plus a back button. The "from" extra decides what back does: for "fromShare" it
 * reopens PTShareActivity with the saved file name passed back, and for "main" it simply finishes.
 */
package com.dorreto.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorreto.R;
import com.dorreto.utils.PTCommonUtils;

public class SettingActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mPtShareRate, mPtShareAbout, mPtFeedback, mPtShreInstagram;
    private ImageView mIvSettingBack;
    /**
     * Read once in onCreate from the "from" extra and checked only when back is tapped; any value
     * other than "fromShare" or "main" makes back do nothing.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mFrom = getIntent().getStringExtra("from");
        initViews();
    }

    private void initViews() {
        mPtShareRate = findViewById(R.id.pt_share_rateus_rl);
        mPtShareAbout = findViewById(R.id.pt_share_about_rl);
        mPtFeedback = findViewById(R.id.pt_setting_feedback_rl);
        mPtShreInstagram = findViewById(R.id.pt_share_follow_instagram_rl);
        mIvSettingBack = findViewById(R.id.iv_setting_back);
        mIvSettingBack.setOnClickListener(this);

        mPtShareRate.setOnClickListener(this);
        mPtShareAbout.setOnClickListener(this);
        mPtFeedback.setOnClickListener(this);
        mPtShreInstagram.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mIvSettingBack) {
            // PTShareActivity finished itself before opening this screen, so going back means
            // starting a new instance, which is handed back the saved file name.
            if (mFrom.equals("fromShare")) {
                Intent intent = new Intent(SettingActivity.this, PTShareActivity.class);
                // The name is copied from this activity's own launching intent, which
                // PTShareActivity filled in.
                intent.putExtra("currentsavedfilename", getIntent().getStringExtra("currentsavedfilename"));
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            } else if (mFrom.equals("main")) {
                finish();
                // Called after finish so the closing uses the reverse slide animation.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else if (view == mPtShareRate) {
            // Builds the store link from this app's own package name.
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(it);
        } else if (view == mPtShareAbout) {
            Uri obtetroUri = Uri.parse("http://www.appmaker.example");
            Intent about = new Intent(Intent.ACTION_VIEW, obtetroUri);
            startActivity(about);
        } else if (view == mPtFeedback) {
            PTCommonUtils.startEmail(this, getString(R.string.pt_supportemail_subject), "", getString(R.string.pt_supportemail_address));
        } else if (view == mPtShreInstagram) {
            Uri uri = Uri.parse("http://instagram.com/_u/sampleaccount");
            Intent followUs = new Intent(Intent.ACTION_VIEW, uri);
            followUs.setPackage("com.instagram.android");
            try {
                // If the Instagram app is not installed, the resulting ActivityNotFoundException
                // falls back to opening the web profile URL.
                startActivity(followUs);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/sampleaccount")));
            }
        }
    }
}
