/*
 * Stand-in for the ad SDK's banner view, which is not rebuilt here: it takes the banner's place in
 * the layout and serves no ad.
 */
package com.smartadserver.android.library;

import android.content.Context;
import android.view.View;

public class SASBannerView extends View {

	public SASBannerView(Context context) {
		super(context);
	}

	/**
	 * Ignores its arguments, which the SDK uses to request an ad.
	 */
	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target) {
	}

	public void onDestroy() {
	}
}
