package com.solveVan.frdlogger;

final class FileListUpdater implements Runnable {
	
	final FileManagerActivity activity;
	
	FileListUpdater(FileManagerActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final void run() {
    	// Runnable wrapper so refreshList can be posted or scheduled later.
    	FileManagerActivity.refreshList(activity);
    }
}
