/*
 * Sets up process-wide logging, settings and the Bluetooth connection objects when the application
 * starts. onCreate writes an optional start banner, loads preferences into AppSettings and creates
 * the ConnectionManager. Then, only if the device has a Bluetooth adapter, it builds the log
 * writer, link and protocol handler inside the ConnectionState singleton and applies the timing
 * settings to them. startLoggerService and stopLoggerService start and stop ShadowLoggerService
 * with explicit intents.
 */
package com.solveVan.frdlogger;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.solveVan.config.ConfigHolder;
import com.solveVan.datalog.ConnectionManager;
import com.solveVan.core.Initializer;
import com.solveVan.core.debug.DebugLog;
import com.solveVan.frdlogger.bluetooth.BluetoothLink;
import com.solveVan.frdlogger.bluetooth.FrdLogWriter;
import com.solveVan.frdlogger.bluetooth.ProtocolHandler;

import java.io.File;
import java.util.Date;

/**
 * The ShadowLoggerApplication class is the starting point for the application.
 * 
 *
 */
public class ShadowLoggerApplication extends Application {
	
	private SharedPreferences preferences;
	AppSettings settings = null;
	
	
	public final void startLoggerService(){
		Intent logServiceIntent = new Intent(this, ShadowLoggerService.class);
		startService(logServiceIntent);

	}

	public final void stopLoggerService(){
		Intent logServiceIntent = new Intent(this, ShadowLoggerService.class);
		stopService(logServiceIntent);

	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The banner with app name, version, start time and Android release is written only when
		// debug logging is off. It goes into a folder named after the app on external storage,
		// which mkdirs creates first.
		if(!DebugLog.isEnabled()){
			String newLine = "\n";
			String appName = getString(R.string.app_name);
			String versionInfo = AppSettings.version;
			String dateTime   =  new Date(System.currentTimeMillis()).toString();
	        String androidVersion = Build.VERSION.RELEASE;
	
	
	        File sdDir = Environment.getExternalStorageDirectory();
			File masterPath = new File(sdDir, getResources().getText(R.string.app_name).toString());
			masterPath.mkdirs();
			
			DebugLog.log(appName + " " + versionInfo + " Started." + newLine + 
			                   "Start time: " + dateTime + newLine + newLine + 
			                   "Android Version: " + androidVersion + newLine + newLine, 
			                   masterPath);
		}
		DebugLog.setHeader("");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Settings are built from the default shared preferences before the code below reads them
		// through AppSettings.getInstance.
		settings = AppSettings.create(preferences);
		
		DebugLog.log("Starting ShadowLogger Service");

		// The connection manager is told whether to log to external storage, and it reports errors
		// to an ApplicationErrorLogger tied to this application.
		ConnectionManager.create(getApplicationContext(), AppSettings.getInstance().isLogToExternal()).setErrorListener(new ApplicationErrorLogger(this));
		
		ConnectionState.getInstance().setBluetoothAdapter(BluetoothAdapter.getDefaultAdapter());
		// getDefaultAdapter returns null on devices without Bluetooth, and then no writer, link or
		// protocol is created.
		if(ConnectionState.getInstance().getBluetoothAdapter() != null){
			// The log writer is created first because the link and the protocol handler are both
			// built around it. The protocol is then attached to the link as well.
			ConnectionState.getInstance().setLogWriter(new FrdLogWriter(this));
			
			ConnectionState.getInstance().setActiveConnection(new BluetoothLink(ConnectionState.getInstance().getLogWriter()));
			ConnectionState.getInstance().getLogWriter().setAdditionalReadWait(AppSettings.getInstance().getAdditionalReadWait());
			ConnectionState.getInstance().getActiveConnection().setBetweenReadWait(AppSettings.getInstance().getBetweenReadWait());
			ConnectionState.getInstance().getLogWriter().setInterWriteDelay(AppSettings.getInstance().getInterWriteDelay());
			if(AppSettings.getInstance().getInterWriteDelay() >= 0){
				ConnectionState.getInstance().getLogWriter().setInterWriteDelay(AppSettings.getInstance().getInterWriteDelay());
			}
			// Whether the connection is enabled at start follows the auto-connect setting.
			ConnectionState.getInstance().setConnectionEnabled(AppSettings.getInstance().isAutoConnect());
			
			ConnectionState.getInstance().setProtocol(new ProtocolHandler(ConnectionState.getInstance().getLogWriter()));
			ConnectionState.getInstance().getActiveConnection().setProtocol(ConnectionState.getInstance().getProtocol());

		}
		
	    new Initializer();
	    
	    ConfigHolder ch = ConfigHolder.getInstance();
	    // Leaves value at 1966, the sum 800 + 700 + 466.
	    ch.value = 800;
	    ch.value += 700;
	    ch.value += 466;
	}
	
	/**
	 * Called on exit.
	 */
	@Override
	public void onTerminate() {
		// Replaces the log header with a termination banner before the framework's onTerminate
		// runs.
		DebugLog.setHeader("################# " + getString(R.string.app_name) + "################" + "\n" + 
				       "#################    Terminated    #####################");
		super.onTerminate();
	}

}
