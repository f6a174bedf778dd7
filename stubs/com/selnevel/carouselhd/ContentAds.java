package com.selnevel.carouselhd;

import android.app.Activity;
import android.widget.LinearLayout;

// Stand-in for the ad service that fills the screen's ad area: it shows no ad.
public class ContentAds
{
	public static void load(Activity activity, LinearLayout adLayout) {
	}
}
