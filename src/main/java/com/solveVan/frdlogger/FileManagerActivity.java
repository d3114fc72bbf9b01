/*
 * Lists the stored log files with their upload state and storage usage, and lets the user upload,
 * re-upload, cancel, email or delete each one. The file array is static and shared: onCreate and
 * reloadFiles fill it from the log directory, and updateStorageInfo sums it. From onResume to
 * onStop the activity listens to the uploader and the login manager. Upload callbacks schedule a
 * list refresh through the list view, and login callbacks post progress changes through handler.
 * Static helpers such as formatSize, getUploadState and showFileActions take the activity as a
 * parameter rather than using instance state.
 */
package com.solveVan.frdlogger;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solveVan.core.logs.StorageUtil;
import com.solveVan.upload.LogUploader;
import com.solveVan.upload.UploadListener;
import com.solveVan.webservice.AuthenticationException;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that displays a file list and allows user to upload and manage files
 *
 */
public class FileManagerActivity extends ListActivity implements UploadListener, LoggerCallbacks{

	
	
	/**
	 * Static, so every instance shares it. It stays null until onCreate or reloadFiles assigns it,
	 * and updateStorageInfo dereferences it.
	 */
	static File files[] = null;
	FileListAdapter fileAdapter;
	/**
	 * These strings fill the action dialog built by showFileActions, and the same list is handed
	 * to the dialog's listener.
	 */
	static String deleteLabel = "Delete";
	static String uploadLabel = "Upload";
	static String emailLabel = "Email File";
	static String uploadAgainLabel = "Upload Again";
	static String cancelUploadLabel = "Cancel upload";
	TextView fileCountView = null;
	TextView spaceAvailableView = null;
	TextView spaceUsedView = null;
	ListView listView = null;
	Button loginButton = null;
	
	//Used to run methods on the UI thread.
	private final Handler handler = new FileManagerHandler(this);
	
	/**
	 * refreshTask is posted on resume, and listRefreshTask is posted by scheduleRefresh after
	 * upload events.
	 */
	final Runnable refreshTask = new FileListRefresher(this);
	final Runnable listRefreshTask = new FileListUpdater(this);
	
	/**
	 * Get a human readable string representing a number of bytes
	 * @param bytes number of bytes to summarize
	 * @return String representation of bytes 
	 */
	static String getSizeText(long bytes) {
		return formatSize(bytes);
	}

	/**
	 * Shows the file count, the free space and the space used by the log files.
	 */
	static void updateStorageInfo(FileManagerActivity activity) {
		// Free space is measured on the file system that holds the log directory, as available
		// blocks times block size. The product is a long because availableBlocks is a long, so
		// large volumes don't overflow int.
		File logDir = StorageUtil.getLogDirectory(activity);
		StatFs stat = new StatFs(logDir.getAbsolutePath());
		stat.restat(logDir.getAbsolutePath());
		long availableBlocks = stat.getAvailableBlocks();
		long availableBytes = stat.getBlockSize() * availableBlocks;
		// The count and used bytes come from the static files array, so they reflect the last
		// listing rather than the directory now. Used bytes is the sum of each file's length.
		activity.fileCountView.setText(String.valueOf(files.length));
		activity.spaceAvailableView.setText(formatSize(availableBytes));
		long usedBytes = 0L;
		for (int index = 0; index < files.length; index++) {
			usedBytes += files[index].length();
		}
		activity.spaceUsedView.setText(formatSize(usedBytes));
	}

	/**
	 * Shows a dialog with the actions available for the given file.
	 */
	static void showFileActions(FileManagerActivity activity, File file) {
		ArrayList<String> actions = new ArrayList<>();
		// A queued file gets cancel and email, and a file uploading but not queued gets email
		// only. Any other file gets upload (or upload again once uploaded), email and delete, so a
		// file that is being sent cannot be deleted from here.
		if (LogUploader.getInstance().isQueued(file)) {
			actions.add(cancelUploadLabel);
		}
		if (!LogUploader.getInstance().isQueued(file) && !LogUploader.getInstance().isUploading(file)) {
			if (LogUploader.getInstance().isUploaded(file)) {
				actions.add(uploadAgainLabel);
			} else {
				actions.add(uploadLabel);
			}
			actions.add(emailLabel);
			actions.add(deleteLabel);
		} else {
			actions.add(emailLabel);
		}
		// Every branch above adds the email action, so the dialog is always shown.
		if (actions.size() > 0) {
			String[] items = actions.toArray(new String[actions.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("File Actions");
			builder.setItems(items, new FileActionDialogListener(activity, actions, file));
			builder.create().show();
		}
	}

	private static String formatSize(long bytes) {
	
		// Uses binary units (1 KB = 1024 bytes) with US grouping separators, whatever the device
		// locale.
		double size = (double) bytes ;
		 
		DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(Locale.US);
		df.setGroupingUsed(true);
		// Below 1024 bytes only whole numbers are shown, so 500 gives "500 bytes".
		if(size < 1024){
	    	df.setMaximumFractionDigits(0);
	    	df.setMinimumFractionDigits(0);
	    	
	    	return df.format(size) + " bytes";
		}

		if(size < 1024*1024){
	    	df.setMaximumFractionDigits(0);
	    	// Setting the minimum above the maximum raises the maximum to match, so KB always has
	    	// two decimals: 1536 bytes gives "1.50 KB".
	    	df.setMinimumFractionDigits(2);
	    	
	    	return df.format(size / 1024) + " KB";
		}
	    	
    	df.setMaximumFractionDigits(2);
    	// The same rule gives three decimals for MB: 1572864 bytes gives "1.500 MB". There is no
    	// larger unit, so 1073741824 bytes gives "1,024.000 MB".
    	df.setMinimumFractionDigits(3);
    	
    	return df.format(size / (1024.0 * 1024.0)) + " MB";

	}

	/**
	 * Redraws the file list.
	 */
	static void refreshList(FileManagerActivity activity) {
		activity.fileAdapter.notifyDataSetChanged();
		// listView is set only in onCreate, so this check covers calls made before that.
		if (activity.listView != null) {
			activity.listView.postInvalidate();
			activity.listView.refreshDrawableState();
		}
	}

	static void signIn(FileManagerActivity activity) {
		try {
			LoginManager.getInstance().signIn();
		} catch (AuthenticationException exception) {
			Toast.makeText(activity, "Sign in failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Gets the icon matching the upload state of the given file.
	 */
	static int getUploadIcon(File file) {
		int icon = R.drawable.upload_icon;
		// State 0 (not uploaded) and any other unmatched value keep the default upload icon.
		switch (getUploadState(file)) {
			case 1:
				icon = R.drawable.upload_queued_icon;
				break;
			case 2:
				icon = R.drawable.upload_sending_icon;
				break;
			case 3:
				icon = R.drawable.uploaded_icon;
				break;
			default:
				break;
		}
		return icon;
	}

	static void reloadFiles(FileManagerActivity activity) {
		files = StorageUtil.listLogFiles(activity);
	}
	
	/**
	 * Gets the uploading state of the given file
	 * @param currFile
	 * @return 0 not uploaded, 1 queued, 2 uploading, 3 uploaded.
	 */
	static int getUploadState(File currFile){
		// Uploading is tested before queued, so a file reported as both gets state 2.
		if(LogUploader.getInstance().isUploading(currFile))
			return 2;
		else if(LogUploader.getInstance().isQueued(currFile))
			return 1;
		else if(LogUploader.getInstance().isUploaded(currFile))
			return 3;
		return 0;
	}
	
	final void scheduleRefresh(){
		// View.post runs the task on the UI thread, so the upload callbacks that call this need
		// not run there. It relies on listView, which onCreate sets.
		listView.post(listRefreshTask);
	}
	
	@Override
	public final void onUpdate() {
	}
	
	@Override
	public final void onStart(File file) {
		scheduleRefresh();
	}
	
	@Override
	public final void onSignedOut() {
		// Login state changes are posted through handler so the progress views are changed on the
		// UI thread.
		handler.post(new ProgressShower(this));
	}
	
	@Override
	public final void onSignedIn() {
		handler.post(new ProgressHider(this));
	}

	public final void sendLogFile(File logFile){
	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("application/octet-stream");
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Log File: " + logFile.getName());
	    shareIntent.putExtra(Intent.EXTRA_TEXT, "Attached FRD Log File");
	    Log.v(this.getClass().getSimpleName(), "sLogUri=" + Uri.parse("file://" + logFile.getAbsolutePath()));
	    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logFile.getAbsolutePath()));
		startActivity(Intent.createChooser(shareIntent, "Send mail..."));
	}


	@Override
	public final void onFailure(File file, String statusText) {
		scheduleRefresh();
	}
	
	@Override
	public final void onSuccess(File file) {
		scheduleRefresh();
	}


	/** 
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);
		// Initialized before the views are bound. Later code in this class reaches DataLogManager
		// through getInstance.
		DataLogManager.initialize(this);
		
    	fileCountView = (TextView) findViewById(R.id.dspFileCount);
    	spaceAvailableView = (TextView) findViewById(R.id.dspSpaceAvailable);
    	spaceUsedView = (TextView) findViewById(R.id.dspSpaceUsed);
    	loginButton = (Button) findViewById(R.id.btnLogin);
    	
    	listView = super.getListView();
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	loginButton.setOnClickListener(new FileManagerButtonListener(this));
		
		
    	//Populate our file list
		files = StorageUtil.listLogFiles(this);
		
		// The file list is loaded just before the adapter is created and attached.
		fileAdapter = new FileListAdapter(this,this);

	    setListAdapter(fileAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
	}

	@Override
	public synchronized void onResume() {
	    super.onResume();
		handler.post(refreshTask);
		// This method only hides the login button, when the user is already signed in or there is
		// no network connection.
		if (LoginManager.getInstance().isSignedIn() || !DataLogManager.getInstance().isNetworkConnected()) {
			loginButton.setVisibility(View.INVISIBLE);
		}
		
		// The listeners added here are removed in onStop, in the reverse order.
		LoginManager.getInstance().addListener(this);
		LogUploader.getInstance().addListener(this);
	}

	@Override
	public void onStop() {
		LogUploader.getInstance().removeListener(this);
		LoginManager.getInstance().removeListener(this);
		super.onStop();
	}
	
	
}
