package com.solveVan.frdlogger;

final class FileListRefresher implements Runnable {
	
	final FileManagerActivity activity;
	
	FileListRefresher(FileManagerActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final void run() {
    	// Runnable wrapper so updateStorageInfo can be posted or scheduled later.
    	FileManagerActivity.updateStorageInfo(activity);
    }
}
