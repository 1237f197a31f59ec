/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here. Ads are a service
 * that is not rebuilt: no ad ever loads, and every request ends in AdListener.onError.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
