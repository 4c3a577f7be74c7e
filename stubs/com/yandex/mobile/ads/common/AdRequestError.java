/* Stand-in for Yandex Mobile Ads (no ad network here): only what this app calls. */
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
