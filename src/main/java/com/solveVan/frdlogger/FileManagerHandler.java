/*
 * Handler bound to a file manager activity; it adds no message handling of its own.
 */
package com.solveVan.frdlogger;

import android.os.Handler;

final class FileManagerHandler extends Handler {

	
	final FileManagerActivity activity;
	
	FileManagerHandler(FileManagerActivity fileManagerActivity) {
		this.activity = fileManagerActivity;
	}
	
}
