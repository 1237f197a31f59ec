/*
 * Shows the privacy policy and gates the way to SplashActivity on its acceptance, stored as
 * boolean "h" in the private "pr" preferences. A launch without the "f_app" extra forwards at once
 * to SplashActivity when acceptance is already stored; otherwise the policy text is shown, and the
 * accept button stores the flag and moves on. The companion start passes "f_app" as true, so the
 * screen appears even after acceptance, with the accept button hidden. Every finish suppresses the
 * exit animation.
 */
package com.dorreto.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dorreto.R

class PrivacyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_privacy)
        // A missing extra reads as false, so any launch not made through start is treated as the
        // gating launch.
        val fromApp = intent.getBooleanExtra("f_app", false)
        // Inside this block getBoolean and edit resolve to the preferences, while findViewById,
        // the one-argument getString and startActivity fall through to the activity.
        getSharedPreferences("pr", Context.MODE_PRIVATE).apply {
            // Once the policy has been accepted, go straight on unless it was opened from inside the app
            if (!fromApp && getBoolean("h", false)) {
                startActivity(Intent(this@PrivacyActivity, SplashActivity::class.java))
                finish()
                overridePendingTransition(0, 0)
                // apply is inline, so this return leaves onCreate itself and none of the views
                // below are set up.
                return
            }
            // Closing leaves without storing acceptance, so the next gating launch shows the
            // policy again.
            findViewById<View>(R.id.close).setOnClickListener { onBackPressed() }
            // trimIndent strips the shared leading whitespace first, then the placeholder is
            // swapped for the app_name string and a newline is appended.
            findViewById<TextView>(R.id.privacy_content).text = """
【APP_NAME】  Privacy Policy​
Introduction​
Examplesoft Inc. values your privacy. This Privacy Policy informs you of your choices and our practices regarding any Information you provided to us and we collect.​
The use of our services may collect and use of your Information on our services (including our websites and mobile applications). IMPORTANT, you should not install Examplesoft Inc. products in the event that you do not consent with this privacy policy.​
 ​
Information We Collect​
Non-Personal Information:​
We collect your non-personal information when you are using our applications or visiting our website, including your device information, operation system, logs. For example, we may collect IMEI code when you try to reset password. ​
We may collect the information you provided to us. Please make sure that you will not send us or disclose any sensitive information such as information related to racial or ethnic origin, political opinions, religious or other beliefs, health information, sexual orientation, criminal background or membership of past organizations, including trade union memberships. ​
​
How We Use Information​
We will not sell, trade, or transfer your information to any third party. We will not combine Non-Personal Information with Personal Information, such as combining your unique User Device number with your name. ​
 ​
We may use your Information for the following purposes: ​
1.to provide our services to you;​
2.to assure the safety of products and services we offer via using your information on identification-check, customer services, security, fraud-detection, archives and backups when we are providing you with our services;​
3.to help us develop new services and improve our existing services;​
4.to better understand how you access and use our services, for the purposes of improving and personalizing our services to better respond your desires and preferences, including language and location setting, personalized services, help and instructions, or other responses to you and other customers on other aspects of our services;​
5.to evaluate the effect of advertisements and other marketing scheme we put in our services and improve it;​
6.to verify software or administer software upgrades; ​
            """.trimIndent().replace("【APP_NAME】", getString(R.string.app_name)) + "\n"

            val btn = findViewById<View>(R.id.privacy_btn)
            if(fromApp)
                btn.visibility = View.GONE
            btn.setOnClickListener {
                // The flag is written before leaving so that the next gating launch takes the
                // early forward above.
                edit().putBoolean("h", true).apply()
                startActivity(Intent(this@PrivacyActivity, SplashActivity::class.java))
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }


    companion object {
        fun start(context : Context) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("f_app", true)
            context.startActivity(intent)
        }
    }

}
