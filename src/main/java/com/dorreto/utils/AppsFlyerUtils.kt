/*
 * Connects the app to the AppsFlyer SDK and keeps an attribution status that travels with every
 * logged event. init loads any stored status, registers a conversion listener, then starts the SDK
 * and logs a session. A non-organic af_status in conversion data is logged as an event, stored
 * through getAfSp and passed to the nonOrganic callback. SDK calls are wrapped so exceptions are
 * swallowed rather than reaching the caller.
 */
package com.dorreto.utils

import android.content.Context
import android.os.Bundle
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.dorreto.R

object AppsFlyerUtils {
    /**
     * Starts as "Organic" and is replaced only by getAfSp, from storage or a newly stored status.
     */
    var af_status = "Organic"
    fun getAfSp(context: Context, afStatus: String? = null) {
        try {
            context.getSharedPreferences("aff", Context.MODE_PRIVATE)
                .apply {
                    // A stored non-empty status wins; afStatus is saved and adopted only when
                    // nothing is stored, so the first non-organic status sticks: after
                    // "Non-organic" is stored, a later call with another value keeps
                    // "Non-organic".
                    val storedStatus =
                        getString("af_status", null); if (!storedStatus.isNullOrEmpty()) af_status =
                    storedStatus
                    else if (!afStatus.isNullOrEmpty()) edit().putString("af_status", afStatus)
                        .apply().also { af_status = afStatus }
                }
        } catch (e: Exception) {
        }
    }

    fun init(applicationContext: Context, nonOrganic: (String) -> Unit) {
        getAfSp(applicationContext)
        try {
            val conversionDataListener = object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                    data?.forEach { entry ->
                        try {
                            if (entry.key == "af_status") {
                                val status = entry.value.toString()
                                if (status != "null" && status.isNotEmpty() && status != "Organic" && status != "organic") {
                                    // The event is logged before getAfSp runs, so on a first
                                    // conversion it still carries the previous af_status.
                                    trackEvent(applicationContext, status)
                                    getAfSp(applicationContext, status)
                                    nonOrganic(status)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onConversionDataFail(error: String?) {
                }

                override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                }

                override fun onAttributionFailure(error: String?) {
                }

            }
            AppsFlyerLib.getInstance().setDebugLog(false)
            AppsFlyerLib.getInstance()
                .init(applicationContext.getString(R.string.af_key), conversionDataListener, applicationContext)
            start(applicationContext)
        } catch (e: Exception) {
        }
    }

    fun start(applicationContext: Context) {
        try {
            AppsFlyerLib.getInstance().start(applicationContext)
            AppsFlyerLib.getInstance().logSession(applicationContext)
        } catch (e: Exception) {
        }
    }

    fun tag(): String {
        return "af"
    }

    fun trackEvent(
        context: Context, eventName: String, bundle: Bundle? = null
    ) {
        try {
            val map = mutableMapOf<String, Any>()
            try {
                // af_status goes in first, so a bundle key of the same name replaces it; null
                // bundle values are skipped, and a failure here still logs what was collected.
                map.put("af_status", af_status);
                bundle?.keySet()?.forEach {
                    bundle.get(it)?.let { value ->
                        map.put(it, value)
                    }
                }
            } catch (e: Exception) {
            }
            AppsFlyerLib.getInstance().logEvent(context, eventName, map)
        } catch (e: Exception) {
        }
    }
}
