/*
 * A base activity whose onCreate runs the subclass's initLayout right after the platform setup. It
 * then asks isAdEnabled and, if that is true, calls loadContentAd, which does nothing unless a
 * subclass overrides it. The other abstract methods are left for subclasses to answer; in this
 * code only onCreate calls isAdEnabled and initLayout.
 */
package com.selnevel.carouselhd;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// The app's base screen: sets the layout before the subclass looks up its views.
public abstract class AndromoActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout runs after super.onCreate, so the subclass sets up its views on an activity
		// whose platform setup is already done.
		this.initLayout();
		if(this.isAdEnabled()) {
			this.loadContentAd();
		}
	}

	protected void setActivityTitle(int titleRes) {
		this.setTitle(titleRes);
	}

	public void loadContentAd() {
	}

	protected abstract boolean isAdEnabled();

	public abstract String[] getActivityClassNames();

	protected abstract String getScreenName();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowRatingDialog();

	protected abstract void initLayout();

	public static class DialogHelper {
		// The rating dialog is never due in mode "none".
		public boolean shouldShow(Context context, String mode) {
			return !"none".equals(mode);
		}
	}
}
