/*
 * Handles a choice from a file's action dialog. The picked index is looked up in the label list
 * passed to the constructor. The label is then matched against the FileManagerActivity labels to
 * dequeue, queue, delete or email the file. Each branch, and an unmatched label, ends with
 * scheduleRefresh.
 */
package com.solveVan.frdlogger;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solveVan.upload.LogUploader;
import com.solveVan.webservice.AuthenticationException;

import java.io.File;
import java.util.ArrayList;

final class FileActionDialogListener  implements DialogInterface.OnClickListener {

    final FileManagerActivity activity;
	private final ArrayList actions;
	private final File file;
	
	FileActionDialogListener(FileManagerActivity activity, ArrayList list, File file){
		this.activity = activity;
		actions = list;
		this.file = file;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// item must be a valid index into actions, and its entries are cast to String, so the list
		// must hold the labels in the dialog's order.
		String action =(String) actions.get(item);
		if( action.equals(FileManagerActivity.cancelUploadLabel) ){
			LogUploader.getInstance().dequeue( file);
		} else if( action.equals(FileManagerActivity.uploadAgainLabel) || action.equals(FileManagerActivity.uploadLabel) ){
			// A failed token lookup only shows a toast; the file is still queued below.
			try {
				LoginManager.getInstance().getAuthToken();
			} catch (AuthenticationException e) {
				Toast.makeText(activity.getApplication(), "Sign On Required to upload " + file.getName(), Toast.LENGTH_SHORT).show();
			}
			LogUploader.getInstance().enqueue( file );
		} else if( action.equals(FileManagerActivity.deleteLabel) ){
		  // The file list and storage totals are reloaded only when delete returns true.
		  if( file.delete() ){
			  Toast.makeText(activity.getApplication(), file.getName() + " Deleted", Toast.LENGTH_SHORT).show();
			  FileManagerActivity.reloadFiles(activity);
			  FileManagerActivity.updateStorageInfo(activity);
		  }else{
			  Toast.makeText(activity.getApplication(), file.getName() + " Delete Failed!", Toast.LENGTH_SHORT).show();
		  }
		} else if( action.equals(FileManagerActivity.emailLabel) ){
		    activity.sendLogFile(file);
		    FileManagerActivity.reloadFiles(activity);
		  	FileManagerActivity.updateStorageInfo(activity);
		}
		activity.scheduleRefresh();
	}
	
}
