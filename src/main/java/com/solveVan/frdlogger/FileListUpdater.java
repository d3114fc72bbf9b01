package com.solveVan.frdlogger;

final class FileListUpdater implements Runnable {
	
	final FileManagerActivity activity;
	
	FileListUpdater(FileManagerActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final void run() {
    	// Runnable wrapper so access$300 can be posted or scheduled later.
    	FileManagerActivity.access$300(activity);
    }
}
