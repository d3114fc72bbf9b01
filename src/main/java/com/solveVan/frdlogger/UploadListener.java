/*
 * Upload callbacks that post start, failure and completion status text through DataLogManager. On
 * success, the file name is recorded as uploaded along with the current list of log file names.
 * The file is then deleted only when delete-after-upload is set.
 */
package com.solveVan.frdlogger;

import android.content.Context;

import com.solveVan.core.logs.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public final class UploadListener implements com.solveVan.upload.UploadListener {

	Context context = null;
	
	UploadListener(Context c){
		context = c;
	}
	
	@Override
	public final void onStart(File f) {
		DataLogManager.getInstance().postStatus(f.getName() + " Upload Started.");
	}

	@Override
	public final void onFailure(File f, String error) {
		DataLogManager.getInstance().postStatus(f.getName() + " Upload Failed!\n" + error );
	}

	@Override
	public final void onSuccess(File f) {
		ArrayList logs = StorageUtil.listLogFileNames(context);
		AppSettings.getInstance().addUploadedFile(logs, f.getName());
		DataLogManager.getInstance().postStatus(f.getName() + " Upload Complete.");
		if(AppSettings.getInstance().isDeleteAfterUpload()){
			f.delete();
		}
	}

}
