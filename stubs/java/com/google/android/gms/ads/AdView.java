/*
 * Stand-in for Google Mobile Ads' AdView: the ad service is not rebuilt here. It is a plain grey
 * box, labelled once an ad is asked for, where the banner would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
