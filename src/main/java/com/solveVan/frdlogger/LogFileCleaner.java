/*
 * Queues stored log files for upload when auto-upload is on. Each file is enqueued unless its name
 * is in the uploaded list or the uploader is already queueing or uploading it, so repeated calls
 * add no duplicates. The context from the first getInstance call is kept, and later contexts are
 * ignored.
 */
package com.solveVan.frdlogger;

import android.content.Context;

import com.solveVan.core.logs.StorageUtil;
import com.solveVan.upload.LogUploader;

import java.io.File;
import java.util.ArrayList;

public final class LogFileCleaner
{
	private static LogFileCleaner instance = null;
    Context context;

	private LogFileCleaner(Context ctx)
	{
		context=ctx;
	}
	
	public static LogFileCleaner getInstance(Context ctx)
	{
		if(instance==null)
		{
			instance = new LogFileCleaner(ctx);
		}
		return instance;
	}
	
	public final void queuePendingUploads()
	{
		if(!AppSettings.getInstance().isAutoUpload())
			return;
		File[] logfiles = StorageUtil.listLogFiles(context);
		
		ArrayList uploadedFileNames = AppSettings.getInstance().getUploadedFiles();
        
        LogUploader uploader = LogUploader.getInstance();
        
		for(int i=0;i<logfiles.length;i++)
        {
			// Uploaded files are matched by file name only, not by path.
			if(uploadedFileNames.contains(logfiles[i].getName()))
				continue;
			else if(uploader.isQueued(logfiles[i]))
				continue;
			else if(uploader.isUploading(logfiles[i]))
				continue;
			else
				uploader.enqueue(logfiles[i]);
        }


	}
}
