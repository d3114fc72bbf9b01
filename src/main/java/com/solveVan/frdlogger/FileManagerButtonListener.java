package com.solveVan.frdlogger;

import android.view.View;

final class FileManagerButtonListener implements View.OnClickListener {
	final FileManagerActivity activity;
	
	FileManagerButtonListener(FileManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Every click, whichever view sent it, goes to signIn.
		FileManagerActivity.signIn(activity);
	}

}
