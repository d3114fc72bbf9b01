/*
 * Callbacks the uploader sends to listeners when a file upload starts, fails or succeeds.
 */
package com.solveVan.upload;

import java.io.File;

public interface UploadListener {
	public void onStart(File iFile);
	
	public void onFailure(File iFile, String iMessage);
	
	public void onSuccess(File iFile);
}
