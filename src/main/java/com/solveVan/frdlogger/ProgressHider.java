/*
 * Runnable that hides the file manager's loginButton with INVISIBLE, keeping its layout space.
 */
package com.solveVan.frdlogger;

import android.widget.ImageView;

final class ProgressHider implements Runnable {

    final FileManagerActivity activity;
	
	ProgressHider(FileManagerActivity activity) {
		super();
		this.activity = activity;
	}
	
    @Override
    public final void run() {
    	activity.loginButton.setVisibility(ImageView.INVISIBLE);
    }

}
