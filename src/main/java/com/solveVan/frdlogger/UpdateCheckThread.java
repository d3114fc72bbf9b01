/*
 * Checks for updates in the background. After a two-second wait it measures speed with SpeedTest.
 * It sends the device and install identifiers, app version, speed result and last firmware
 * signature to checkForUpdate, then acts on the returned status. Messages reach the user through
 * showMessage, and status 4 also posts exitTask to the UI handler. An IOException from the check
 * only prints a console line.
 */
package com.solveVan.frdlogger;

import com.solveVan.core.debug.DebugLog;
import com.solveVan.util.SpeedTest;
import com.solveVan.util.StringUtil;
import com.updates.client.UpdateClient;
import com.updates.client.UpdateResult;

import java.io.IOException;

final class UpdateCheckThread extends Thread {
	final LoggerMonitor monitor;
	
	UpdateCheckThread(LoggerMonitor monitor){
		this.monitor = monitor;
	}
	
	@Override
	public final void run(){
        // An interrupt only cuts the wait short; the check still runs.
        try {
            Thread.sleep(2000);
	    } catch (InterruptedException e) {
	            e.printStackTrace();
	    }
		String deviceUID = AppSettings.getInstance().getUid();
		String installId = AppSettings.getInstance().getInstallDate();
		UpdateClient updateClient = new UpdateClient();
        try {
        	int speedResult = SpeedTest.measure();
            UpdateResult result = updateClient.checkForUpdate(
            		deviceUID,
            		"ShadowLogger",
            		AppSettings.version, 
            		installId,
            		speedResult + "",
            		"",
            		"MS",
            		AppSettings.getInstance().getLastFirmwareSignature()	
            		);
            // A null result is dropped without any logging.
            if(result != null){
                // Statuses 1 and 2 show the message rewritten from a question into an instruction;
                // 4 also posts exitTask; anything else is only logged.
                if(result.getStatus() == 2 || result.getStatus() == 1){
                	// Example: "Would you like Auto Update to install now?" becomes "Please
                	// install now?" here, then "Please install" after the next replace.
                	String updateMessage = StringUtil.replace(result.getMessage(), "Would you like Auto Update to", "Please");
                	updateMessage = StringUtil.replace(updateMessage, " now?", "");
                	String downloadNotice = updateMessage + "\nDownload from downloads.example";
                	LoggerMonitor.showMessage(monitor, downloadNotice);
                }else if(result != null && result.getStatus() == 4){
                	LoggerMonitor.showMessage(monitor, result.getMessage());
                	monitor.uiHandler.post(monitor.exitTask);
                }else{
                	DebugLog.log("Checked for updates, none available");
                	DebugLog.log("Speed Test:" + speedResult);
                }
            }
        } catch (IOException ioe) {
              System.out.println("Unable to read from update server, connection to server unavailable");
        }
		
	}
}
