/*
 * Runs a background loop that, every five seconds, takes the head of the uploader's queue and
 * uploads it, but only while the network is connected and the user is signed in.
 */
package com.solveVan.upload;

import com.solveVan.frdlogger.LoginManager;
import com.solveVan.frdlogger.DataLogManager;

import java.io.File;

final class UploadWorker extends Thread {

	final LogUploader uploader;
	
	UploadWorker(LogUploader iUp) {
		uploader = iUp;
	}
	
	@Override
	public final void run() {
		while(true) {
			try {
				sleep(5000);
			} catch(Exception e) {}
			
			if(uploader.queue.size()>0) {
				if(DataLogManager.getInstance().isNetworkConnected() && LoginManager.getInstance().isSignedIn()) {
					File f = (File)uploader.queue.get(0);
					uploader.queue.remove(0);
					try {
						uploader.upload(f);
					}catch(com.solveVan.upload.UploadException uEx) {
						// Network failures put the file back at the head of the queue, so it is
						// retried first on a later pass.
						uploader.queue.add(0, f);
						uploader.notifyFailure(f, uEx.getMessage()+ "\nWill retry when network available.");
					} catch(Exception ex) {
						uploader.notifyFailure(f, ex.getMessage());
					}
				}
				
			}
		}
	}
}
