/*
 * Page views go only to the Android info log, tagged with the class name.
 */
package com.google.android.apps.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics tracker service, which is not rebuilt here: it only logs each page
 * view and sends nothing.
 */
public class GoogleAnalyticsTracker {

	public void trackPageView(String page) {
		Log.i("GoogleAnalyticsTracker", "page view: " + page);
	}
}
