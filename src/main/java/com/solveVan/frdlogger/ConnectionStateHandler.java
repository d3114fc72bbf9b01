/*
 * Turns connection messages into updates on the monitor screen. Message what 1 carries a
 * connection state in arg1. What 4 stores the "device_name" string from the data bundle and toasts
 * it, and what 5 toasts the "toast" string. When connected, it shows the address, saves the
 * reconnect MAC and enables the connect toggle. It then either clicks the toggle or, if it is
 * already checked, starts runtime reads, falling back to reconnectLastDevice on ProtocolException.
 * When disconnected, the toggle is disabled only if it is unchecked.
 */
package com.solveVan.frdlogger;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solveVan.core.comm.ProtocolException;

final class ConnectionStateHandler extends Handler {
	final LoggerMonitor monitor;
	
	ConnectionStateHandler(LoggerMonitor monitor){
		this.monitor = monitor;
	}
	

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // connection state change
        	Log.i("ShadowLoggerMS", "MESSAGE_STATE_CHANGE: " + msg.arg1);
            switch (msg.arg1) {
            case LoggerMonitor.STATE_CONNECTED:
            	monitor.updateConnectMenuItem();
                monitor.btDeviceText.setText(R.string.title_connected_to);
                monitor.btDeviceText.append(ConnectionState.getInstance().getDeviceAddress());
                // The reconnect MAC is saved from getDeviceMac, and only when non-empty; an empty
                // value keeps the previously saved one.
                if(ConnectionState.getInstance().getDeviceMac() != null && ConnectionState.getInstance().getDeviceMac().length() > 0){
                	monitor.appSettings.setLastConnectedDeviceMac(ConnectionState.getInstance().getDeviceMac());
                }
                monitor.connectToggle.setEnabled(true);
                // performClick flips an unchecked toggle to checked and runs its click handling; a
                // toggle that is already checked gets its reads started here instead.
                if(!monitor.connectToggle.isChecked()){
                	monitor.connectToggle.performClick();
                }else{
                	try {
						DataLogManager.getInstance().startRuntimeReads();
					} catch (ProtocolException e) {
						DataLogManager.getInstance().reconnectLastDevice();
					}
                }
                
                break;
            case LoggerMonitor.STATE_CONNECTING:
                monitor.btDeviceText.setText(R.string.title_connecting);
                monitor.updateConnectMenuItem();
                // While connecting, the address may not be known yet, so it is appended only when
                // non-null.
                if(ConnectionState.getInstance().getDeviceAddress() != null){
                	monitor.btDeviceText.append(ConnectionState.getInstance().getDeviceAddress());
                }
                break;
            // An arg1 of 1 falls through to the same handling as STATE_DISCONNECTED.
            case 1:
            case LoggerMonitor.STATE_DISCONNECTED:
            	monitor.updateConnectMenuItem();
            	if(!monitor.connectToggle.isChecked()){
            		monitor.connectToggle.setEnabled(false);
            	}
                monitor.btDeviceText.setText(R.string.title_not_connected);
                break;
            }
        	break;
        case 4: // device name
            // save the connected device's name
        	ConnectionState.getInstance().setDeviceAddress(msg.getData().getString("device_name"));
            Toast.makeText(monitor.getApplicationContext(), "Connected to "
                           + ConnectionState.getInstance().getDeviceAddress(), Toast.LENGTH_SHORT).show();
        	break;
        case 5: // toast message
            Toast.makeText(monitor.getApplicationContext(), msg.getData().getString("toast"),
                           Toast.LENGTH_SHORT).show();
        	break;
        }
    }
};
