/*
 * Reacts to the logging toggle, keeping it clickable only while checked. When the active
 * connection is offline, it disables the connect toggle. If the toggle is on screen, it also posts
 * connectionStateUpdater and stops runtime reads. When online, checking the toggle while the
 * readout grid is shown starts runtime reads.
 */
package com.solveVan.frdlogger;

import android.widget.CompoundButton;

import com.solveVan.core.comm.ProtocolException;

final class LoggingToggleListener implements CompoundButton.OnCheckedChangeListener {

	final LoggerMonitor monitor;
	
	LoggingToggleListener(LoggerMonitor monitor){
		this.monitor = monitor;
	}
		@Override
		public final void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			monitor.loggingToggle.setClickable(isChecked);
			if(ConnectionState.getInstance().getActiveConnection().isOffline()){
				monitor.connectToggle.setEnabled(false);
				if(buttonView.isShown()){
					monitor.uiHandler.post(monitor.connectionStateUpdater);
					DataLogManager.getInstance().stopRuntimeReads();
				}
			}else{
				if(isChecked && monitor.leftReadoutGrid.isShown()){
					try{
						DataLogManager.getInstance().startRuntimeReads();
					}catch (ProtocolException e){
						// With no saved device the failure opens the device list; otherwise it is
						// shown and the toggle turned off.
						if(AppSettings.getInstance().getLastConnectedDeviceMac().length() == 0){
							monitor.openDeviceList();
						}else{
							e.printStackTrace();
							LoggerMonitor.showMessage(monitor, e.getMessage());
							buttonView.setChecked(false);
						}
					}
				}
			}
		}

}
