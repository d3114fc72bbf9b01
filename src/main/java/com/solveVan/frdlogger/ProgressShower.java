/*
 * Runnable that shows the file manager's loginButton again by setting it VISIBLE.
 */
package com.solveVan.frdlogger;

import android.widget.ImageView;

final class ProgressShower implements Runnable {
	final FileManagerActivity activity;
	
	ProgressShower(FileManagerActivity activity) {
		super();
		this.activity = activity;
	}
	
    @Override
    public final void run() {
    	activity.loginButton.setVisibility(ImageView.VISIBLE);
    }
}
