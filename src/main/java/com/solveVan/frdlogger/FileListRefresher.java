package com.solveVan.frdlogger;

final class FileListRefresher implements Runnable {
	
	final FileManagerActivity activity;
	
	FileListRefresher(FileManagerActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final void run() {
    	// Runnable wrapper so access$100 can be posted or scheduled later.
    	FileManagerActivity.access$100(activity);
    }
}
