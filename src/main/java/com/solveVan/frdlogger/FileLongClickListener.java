/*
 * Long-press handler that opens the action dialog for the file at the row holder's current
 * position and returns true to consume the press.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class FileLongClickListener implements View.OnLongClickListener {
	final  FileManagerActivity activity;
    private FileRowHolder holder;
	
	FileLongClickListener(FileManagerActivity activity, FileRowHolder holder){
		this.activity = activity;
		this.holder = holder;
	}
	
	@Override
	public final boolean onLongClick(View v){
		FileManagerActivity.showFileActions(activity, FileManagerActivity.files[holder.position]);
		return true;
	}

}
