/*
 * Uploads log files to a web service one at a time, driven by a background UploadWorker that the
 * singleton's constructor starts and that drains the queue list. Each upload posts the file with
 * the session id and a settings string built from AppSettings, then tells registered listeners of
 * its start, success or failure. currentFile is set only while an upload runs, which lets
 * isUploading report progress. A null response is thrown as UploadException so the worker can
 * requeue the file; a non-success response is reported to listeners and returns false.
 */
package com.solveVan.upload;

import com.solveVan.frdlogger.AppSettings;
import com.solveVan.webservice.FileUploadRequest;
import com.solveVan.webservice.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LogUploader {
	
	private static LogUploader instance = null;
	
	SessionProvider sessionProvider = null;
	
	private static String uploadUrl = "https://services.logupload.example/LogService/LogFileUpload";
	private static String successResponse = "Successful";
	
	File currentFile = null;
	
	List queue = new ArrayList();
	List listeners = new ArrayList();
	
	private LogUploader() {
		(new UploadWorker(this)).start();
	}
	
	public static LogUploader getInstance() {
		if(instance == null)instance = new LogUploader();
		return instance;
	}
	
	/**
	 * Sets the session provider on the singleton. An upload without a provider or a session id
	 * fails as not logged in.
	 */
	public static LogUploader withSession(SessionProvider iSessionProv) {
		LogUploader lu = getInstance();
		lu.sessionProvider = iSessionProv;
		return lu;
	}
	
	final void notifyFailure(File iFile, String iMsg) {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			UploadListener ul = (UploadListener) it.next();
			ul.onFailure(iFile, iMsg);
		}
	}
	
	public static boolean isUploaded(File iFile) {
		if(AppSettings.getInstance().getUploadedFiles().contains(iFile.getName())) return true;
		return false;
	}
	
	final boolean upload(File iFile) throws com.solveVan.upload.UploadException {
		currentFile = iFile;
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			UploadListener ul = (UploadListener) it.next();
			ul.onStart(iFile);
		}
		
		FileUploadRequest fUp = new FileUploadRequest(uploadUrl, iFile, "application/octet-stream");
		
		// This check runs after listeners have received onStart, so they see a start followed by a
		// failure. currentFile is cleared first so that isUploading turns false.
		if(sessionProvider == null || sessionProvider.getSessionId()==null) {
			currentFile = null;
			notifyFailure(iFile, "Not Logged In.");
			return false;
		}
		
		fUp.addParameter("sessionId", sessionProvider.getSessionId());
		String settingsStr = "";
		
		// Settings are colon-joined flags. For example, MPH speed and LAMBDA ego with any other
		// temperature unit give "MPH:LAMBDA:".
		if(AppSettings.getInstance().getSpeedUnits().equals("MPH")) settingsStr += "MPH:";
		if(AppSettings.getInstance().getTempUnits().equals("CELSIUS")) settingsStr += "CELCUIS:";
		if(AppSettings.getInstance().getEgoType().equals("NARROW_BAND_EGO")) settingsStr += "NARROW_BAND_EGO:";
		else if(AppSettings.getInstance().getEgoType().equals("LAMBDA")) settingsStr += "LAMBDA:";
		
		fUp.addParameter("settings", settingsStr);
		// Execution errors are only printed. The response body is then read and, if null, treated
		// as a network failure below.
		try{
			fUp.execute(HttpMethod.POST);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		String responseStr = fUp.getResponseBody();
		
		currentFile = null;
		
		if(responseStr!= null && responseStr.startsWith(successResponse)) {
			notifySuccess(iFile);
			return true;
		}
		
		boolean networkFail = responseStr == null;
		if(networkFail) {
			responseStr = "Network Connection Failed.";
		}
		
		// Network failures throw instead of notifying listeners, which leaves the listener call
		// and the requeue to the worker.
		if(networkFail) {
			throw new com.solveVan.upload.UploadException(responseStr);
		}
		
		notifyFailure(iFile, responseStr);
		
		return false;
	}
	
	private void notifySuccess(File iF) {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			UploadListener ul = (UploadListener) it.next();
			ul.onSuccess(iF);
		}
	}
	
	public final void addListener(UploadListener iUp) {
		if(!listeners.contains(iUp)) listeners.add(iUp);
	}
	
	public final void enqueue(File iF) {
		queue.add(iF);
	}
	
	public final void removeListener(UploadListener iUp) {
		listeners.remove(iUp);
	}
	
	public final boolean isQueued(File iF) {
		return queue.contains(iF);
	}
	
	public final boolean isUploading(File iF) {
		return currentFile!=null && currentFile.equals(iF);
	}
	
	public final void dequeue(File iF) {
		queue.remove(iF);
	}
}
