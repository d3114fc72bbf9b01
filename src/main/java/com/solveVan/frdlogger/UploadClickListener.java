/*
 * Upload button handler for a file row. A file is queued only when its upload state is 0. A
 * refresh is then scheduled, and a toast reports either the queued file name or that sign-in is
 * needed.
 */
package com.solveVan.frdlogger;

import android.view.View;
import android.widget.Toast;

import com.solveVan.upload.LogUploader;
import com.solveVan.webservice.AuthenticationException;

public final class UploadClickListener implements View.OnClickListener {
		final FileManagerActivity activity;
		FileRowHolder holder;
		
		UploadClickListener(FileManagerActivity activity, FileRowHolder holder){
			this.activity = activity;
			this.holder = holder;
		}
		
		@Override
		public final void onClick(View v) {
			try {
				// only files that are not yet queued or uploaded
				if (FileManagerActivity.getUploadState(FileManagerActivity.files[holder.position]) == 0) {
					// The file is queued even when the token is null or empty, and only the toast
					// differs; an AuthenticationException skips queuing and shows its message.
					String authToken = LoginManager.getInstance().getAuthToken();
					LogUploader.getInstance().enqueue(FileManagerActivity.files[holder.position]);
					activity.scheduleRefresh();
					if (authToken != null && authToken.length() > 0) {
						Toast.makeText(activity.getApplication(),
								"Upload -" + FileManagerActivity.files[holder.position].getName() + " Queued", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.getApplication(), "Sign in required to upload.", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (AuthenticationException e) {
				Toast.makeText(activity.getApplication(),e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
