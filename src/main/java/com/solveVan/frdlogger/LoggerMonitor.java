/*
 * Android activity that shows a live dashboard for a connected controller and lets the user
 * connect, log, mark, configure and send debug logs. Connection and login callbacks do no view
 * work themselves; they post the runnable fields to uiHandler, and those runnables update the
 * views. layoutReadouts turns a channel registry into gauge and grid rows and rebuilds the shared
 * readoutBindings list. onPacketReceived parses each packet into those bindings, and
 * updateStatistics copies their text to the screen. Lifecycle methods pause, resume or tear down
 * connection reads, GPS, the accelerometer and the wake lock, depending on whether logging is
 * active.
 */
package com.solveVan.frdlogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solveVan.channel.ChannelRegistry;
import com.solveVan.channel.DataChannel;
import com.solveVan.channel.DataException;
import com.solveVan.core.comm.ConnectionCallback;
import com.solveVan.core.comm.ProtocolException;
import com.solveVan.core.debug.DebugLog;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;
import com.solveVan.data.readout.ReadoutTableCache;
import com.solveVan.datalog.ConnectionManager;
import com.solveVan.datalog.EventLogException;
import com.solveVan.util.StringUtil;
import com.solveVan.webservice.AuthenticationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own connection and login listener: it registers with the active connection in
 * onStart and unregisters in onStop, and registers with LoginManager in onCreate and unregisters
 * in onDestroy.
 */
public class LoggerMonitor extends Activity implements View.OnClickListener, View.OnTouchListener, ConnectionCallback, LoggerCallbacks {

	/**
	 * connectToggle is enabled only while the protocol reports a connection, and loggingToggle
	 * only while the active connection is reading (see updateConnectionInfo and resetControls).
	 */
	ToggleButton connectToggle = null;
	ToggleButton loggingToggle = null;
	TextView btDeviceText = null;
	TextView signatureText = null;
	TextView firmwareText = null;
	TextView recordsReadText = null;
	TextView recordsLoggedText = null;
	TextView failedReadsText = null;
	TextView recordsPerSecText = null;
	/**
	 * The three main gauge pairs show the first two or three channels in large type, but only on
	 * screens taller than BIGGAUGE_MIN_HEIGHT pixels.
	 */
	TextView mainGaugeText = null;
	TextView mainGaugeLabel = null;
	TextView mainGauge2Text = null;
	TextView mainGauge2Label = null;
	TextView mainGauge3Text = null;
	TextView mainGauge3Label = null;
	TextView appVersionText = null;
	/**
	 * The remaining channels are dealt over these grids in turn; middleReadoutGrid takes part only
	 * when the layout has not set it to GONE.
	 */
	TableLayout leftReadoutGrid = null;
	TableLayout rightReadoutGrid = null;
    TableLayout middleReadoutGrid = null;
    /**
     * Hidden as a whole by layoutReadouts on short screens, together with every main gauge view.
     */
    View bigGaugeLayout = null;
	DisplayMetrics displayMetrics = null;
	/**
	 * The defaults are overwritten in onCreate with the pixel text sizes read from the layout.
	 */
	float stdFontSize = 19;
	float largeFontSize = 64;
	/**
	 * Derived as size * fontScale / density and passed to setTextSize. For example, 38 px with a
	 * scale of 1.5 on a density-2.0 screen gives 38 * 1.5 / 2.0 = 28.5.
	 */
	float scaledStdFontSize = stdFontSize;
	float scaledLargeFontSize = largeFontSize;
	
	/**
	 * These stay null until onCreateOptionsMenu inflates the menu. updateConnectMenuItem and
	 * updateLogOnOffMenuItem check for null, so they can run earlier.
	 */
	private MenuItem connectMenuItem; 
	private MenuItem logOnOffMenuItem;
	private MenuItem commDebugMenuItem;
	
	/**
	 * Pixel height that the display must exceed before the large gauges are used; compared with
	 * displayMetrics.heightPixels.
	 */
	static final int BIGGAUGE_MIN_HEIGHT = 470;

	// Connection states reported by the protocol
	static final int STATE_DISCONNECTED = 0;
	static final int STATE_CONNECTING = 2;
	static final int STATE_CONNECTED = 3;
	
	/**
	 * Started and touched in onCreate, and touched again in each onResume.
	 */
	ButtonFadeThread buttonFader = null;
	AppSettings appSettings = null;
	/**
	 * Holds one ReadingDisplay per shown channel. Only layoutReadouts clears and refills it.
	 * onPacketReceived reads an array copy of it, and updateStatistics reads it by index.
	 * Individual calls are synchronized by the wrapper.
	 */
	List readoutBindings = Collections.synchronizedList(new ArrayList());
	/**
	 * Static, so it outlives a recreated activity. It is set when reading starts and after
	 * preferences change. A non-null value lets onResume rebuild the readouts without waiting for
	 * a new reading start.
	 */
	private static ChannelRegistry lastReadoutTable = null;

	/**
	 * wakeLock is replaced each time acquireWakeLock runs and is released on back press or
	 * destroy.
	 */
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	GestureDetector gestureDetector;
    View.OnTouchListener touchListener;

	
	
	/**
	 * Reset to false in onStart and set to true when onResume asks the adapter to enable. Because
	 * of this, Bluetooth enabling is tried at most once per start.
	 */
	private boolean enableAttempted;
	
	private static final String TAG = "ShadowLoggerMS";
	
	/**
	 * Clears all three grids, then rebuilds the readouts from dt. A null registry only sets "No
	 * Controller Connected". A registry with three or fewer names sets the unavailable message and
	 * leaves readoutBindings as it was. Otherwise the first channels go to the large gauges
	 * (screen permitting), and the rest become grid rows, each bound through a ReadingDisplay.
	 */
	private void layoutReadouts(ChannelRegistry dt){
		int startDataIndex = 0;
		String mgName = null;
		boolean isLandscapePhone = false;
		leftReadoutGrid.removeAllViews();
		rightReadoutGrid.removeAllViews();
        middleReadoutGrid.removeAllViews();
		// With a scale of exactly 1, the sizes from the layout XML are left alone.
		boolean adjustReadoutFont = (AppSettings.getInstance().getFontScale() != 1);
			
		if ( dt != null ){
			String[] names = dt.getNames();
			// More than three names are required before anything is bound.
			if( names != null && names.length > 3	  ){
				// Cleared before refilling so packets stop feeding views that were just removed
				// from the grids.
				readoutBindings.clear();
				// Recomputed here because the font scale can change in preferences between
				// layouts.
				scaledStdFontSize = (stdFontSize * AppSettings.getInstance().getFontScale())/displayMetrics.density;
				scaledLargeFontSize = (largeFontSize *AppSettings.getInstance().getFontScale())/displayMetrics.density;
				// Only landscape screens (wider than tall) get a third large gauge.
				if( displayMetrics.widthPixels > displayMetrics.heightPixels){
					isLandscapePhone = true;
				}
				// names[0] and names[1] are taken by the large gauges, so the grid loop starts at
				// index 2.
				if( displayMetrics.heightPixels > BIGGAUGE_MIN_HEIGHT){
					startDataIndex = 2;
					DataChannel ddo;
					ddo  = dt.getChannel(names[0]);
					mgName = ddo.getName();
					// The label is the channel name, with the units in parentheses appended only
					// when units are non-null and non-empty.
					if( ddo.getUnits() != null && ddo.getUnits().length() > 0 ){
						mgName = mgName + " (" +ddo.getUnits() +")";
					}
					mainGaugeLabel.setText(mgName);
					if( adjustReadoutFont){
						// Gauge labels use 60% of the large size, and values use the full large
						// size.
						mainGaugeLabel.setTextSize(scaledLargeFontSize *.6f);
						mainGaugeText.setTextSize(scaledLargeFontSize);
					}
					ReadingDisplay rd = new ReadingDisplay(this,ddo,mainGaugeText,mainGaugeLabel);
					readoutBindings.add(rd);
					
					ddo  = dt.getChannel(names[1]);
					mgName = ddo.getName();
					if( ddo.getUnits() != null && ddo.getUnits().length() > 0 ){
						mgName = mgName + " (" +ddo.getUnits() +")";
					}
					mainGauge2Label.setText(mgName);
					if( adjustReadoutFont){
						mainGauge2Label.setTextSize(scaledLargeFontSize *.6f);
						mainGauge2Text.setTextSize(scaledLargeFontSize);
					}
					rd = new ReadingDisplay(this,ddo,mainGauge2Text,mainGauge2Label);
					readoutBindings.add(rd);
					
					// In landscape, names[2] becomes the third gauge and the grid loop starts at
					// 3.
					if( isLandscapePhone) {
						ddo  = dt.getChannel(names[2]);
						mgName = ddo.getName();
						if( ddo.getUnits() != null && ddo.getUnits().length() > 0 ){
							mgName = mgName + " (" +ddo.getUnits() +")";
						}
						mainGauge3Label.setText(mgName);
						if( adjustReadoutFont){
							mainGauge3Label.setTextSize(scaledLargeFontSize *.6f);
							mainGauge3Text.setTextSize(scaledLargeFontSize);
						}
						rd = new ReadingDisplay(this,ddo,mainGauge3Text,mainGauge3Label);
						readoutBindings.add(rd);										
						startDataIndex ++;
					} else {
						// In portrait, the third gauge views are hidden because no channel is
						// bound to them.
						mainGauge3Label.setVisibility(View.GONE);
						mainGauge3Text.setVisibility(View.GONE);
					}
					
				} else {
					// Short screens hide every large gauge, and startDataIndex stays 0, so all
					// channels go to the grids.
					bigGaugeLayout.setVisibility(View.GONE);
					mainGaugeLabel.setVisibility(View.GONE);
					mainGaugeText.setVisibility(View.GONE);
					mainGauge2Label.setVisibility(View.GONE);
					mainGauge2Text.setVisibility(View.GONE);
					mainGauge3Label.setVisibility(View.GONE);
					mainGauge3Text.setVisibility(View.GONE);
				}
                // maxSpread is the number of grid columns in use: 2 without the middle grid, 3
                // with it.
                int maxSpread = 2;
			    if(middleReadoutGrid.getVisibility() != View.GONE ){
                    maxSpread = 3;
                }
				// Spread the remaining channels over the left, right and middle grids
				for( int i = startDataIndex; i < names.length; i ++){
					// Both views are created fresh for every layout. dspTv receives the value, and
					// descTv the channel label.
					TextView descTv = new TextView(getBaseContext());
					TextView dspTv = new TextView(getBaseContext());
					if( adjustReadoutFont){
						descTv.setTextSize(scaledStdFontSize);
						dspTv.setTextSize(scaledStdFontSize);
					}
					dspTv.setPadding(5, 0, 2, 0);
					TableRow row = new TableRow(getBaseContext());
					row.setPadding(4, 0, 0, 0);
					DataChannel ddo = dt.getChannel(names[i]);
					String name = ddo.getName();
					if( ddo.getUnits() != null && ddo.getUnits().length() > 0 ){
						name = name + " (" +ddo.getUnits() +")";
					}
					descTv.setText(name);
					row.addView(descTv);
					row.addView(dspTv);
					// The column is (i + startDataIndex) % maxSpread, so the offset counts twice.
					// With startDataIndex 2 and maxSpread 3: i=2 gives 4%3=1 (right), i=3 gives 2
					// (middle), i=4 gives 0 (left). With startDataIndex 0 and maxSpread 2, rows
					// alternate left, right, starting on the left.
					if( (i + startDataIndex) % maxSpread == 0){
						row.setGravity(Gravity.LEFT);
						leftReadoutGrid.addView(row);
					} else if((i + startDataIndex) % maxSpread == 1){
						row.setGravity(Gravity.RIGHT);
						rightReadoutGrid.addView(row);
					} else {
                        row.setGravity(Gravity.CENTER);
                        middleReadoutGrid.addView(row);
                    }
					// The binding keeps the value view so updateStatistics can write parsed text
					// into it later.
					ReadingDisplay  rd = new ReadingDisplay( this, ddo, dspTv, descTv);

					readoutBindings.add(rd);

				}
			} else {
				// Reached only when the registry has three or fewer names.
				mainGaugeLabel.setText("Run time values unavailable.");
			}
		} else {
			mainGaugeLabel.setText("No Controller Connected");
		}
	}

	// Lets the helper classes post a message through this monitor.
	static void showMessage(LoggerMonitor monitor, String message) {
		// Routes through postMessage so callers on any thread reach the UI via uiHandler.
		monitor.postMessage(message);
	}

	static void startDataLog() {
		// Delegates to the DataLogManager singleton.
		DataLogManager.getInstance().startLogging();
	}

	static void stopDataLog() {
		// After logging stops, the GPS state is brought back in line with the GPS settings.
		DataLogManager.getInstance().stopLogging();
		syncGpsState();
	}

	/**
	 * Releases any earlier lock first, so calling this again after preferences change does not
	 * leave two locks held. A full wake lock keeps the screen and CPU on when the prevent-sleep
	 * setting is set. Otherwise a partial lock keeps only the CPU running.
	 */
	private void acquireWakeLock(){
		if( wakeLock != null){
			wakeLock.release();
		}
		powerManager = (PowerManager) 	this.getSystemService(Context.POWER_SERVICE);
		if  (  AppSettings.getInstance().isPreventSleep()  ) {
			wakeLock = powerManager.newWakeLock (PowerManager.FULL_WAKE_LOCK  , "Shadow Tuner MS");
			wakeLock.acquire();
		} else {
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Shadow Tuner MS");
			wakeLock.acquire();
		}	
	}
	
	/**
	 * Written just before messageUpdater is posted. A second postMessage before the first post has
	 * run overwrites the text.
	 */
	String pendingMessage = "";
	
	/**
	 * Safe to call from callback threads because the only view work is posted to uiHandler.
	 */
	private void postMessage( String message){
		pendingMessage = message;
		uiHandler.post(messageUpdater);
	}

	/**
	 * The dialog cannot be dismissed by back; its OK button is handled by ExitDialogListener.
	 */
	private void showNoBluetoothDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.alert_dialog_no_bt)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.app_name)
		.setCancelable(false)
		.setPositiveButton(R.string.alert_dialog_ok, new ExitDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Starts GPS when it is available, not active, and either GPS setting (log fields or display
	 * position) is on. Stops it when it is active and both settings are off. In any other case
	 * nothing changes. A GpsNotInitializedException from start or stop is ignored, leaving the GPS
	 * state as it was.
	 */
	static void syncGpsState(){
		if(GpsMonitor.isGpsAvailable() && ! GpsMonitor.isActive()  ){
			if  (AppSettings.getInstance().isLogGpsFields() ||  AppSettings.getInstance().isDisplayGpsPosition() ){
				try {
					GpsMonitor.getInstance().start();
				} catch (GpsNotInitializedException e) {
				}
			}
		} else if ( GpsMonitor.isActive() && ! AppSettings.getInstance().isLogGpsFields() && ! AppSettings.getInstance().isDisplayGpsPosition() ){
			try {
				GpsMonitor.getInstance().stop();
			} catch (GpsNotInitializedException e) {
			}
		}
	}

	/**
	 * The value comes from the log writer and is compared with the STATE_ constants above.
	 */
	static int getConnectionState(){
		return ConnectionState.getInstance().getLogWriter().getConnectionState(); 
	}
	
	/**
	 * The three branches give disconnect for connected, cancel for connecting, and connect for any
	 * other state, each with a matching icon.
	 */
	final void updateConnectMenuItem(){
		if( connectMenuItem != null && getConnectionState() == STATE_CONNECTED ) {
			connectMenuItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			connectMenuItem.setTitle(R.string.disconnect);
		} else 	if( connectMenuItem != null && getConnectionState() == STATE_CONNECTING ) {
			connectMenuItem.setIcon(R.drawable.ic_menu_stop);
			connectMenuItem.setTitle(R.string.cancel_connect);
		} else if( connectMenuItem != null){
			connectMenuItem.setIcon(android.R.drawable.ic_menu_search);
			connectMenuItem.setTitle(R.string.connect);
		}
	}

	/**
	 * Log off is always enabled. Log on is enabled only while DataLogManager reports a network
	 * connection.
	 */
	final void updateLogOnOffMenuItem(){
		if( logOnOffMenuItem != null && LoginManager.getInstance().isSignedIn() ){
			logOnOffMenuItem.setTitle(R.string.login_log_off);
			logOnOffMenuItem.setEnabled(true);
		} else if( logOnOffMenuItem != null ){
			logOnOffMenuItem.setTitle(R.string.login_log_on);
			logOnOffMenuItem.setEnabled(DataLogManager.getInstance().isNetworkConnected());
		}
    }
	
	/**
	 * Called only after onCreateOptionsMenu has assigned commDebugMenuItem. The title and icon
	 * show stop while a comm-debug session runs.
	 */
	private void updateCommDebugMenuItem(){
		if( ConnectionState.getInstance().getLogWriter() != null && ConnectionState.getInstance().getLogWriter().isCommDebugEnabled() ){
			commDebugMenuItem.setTitle(R.string.comm_debug_stop);
			commDebugMenuItem.setIcon(R.drawable.ic_menu_stop);
		} else {
			commDebugMenuItem.setTitle(R.string.comm_debug);
			commDebugMenuItem.setIcon(android.R.drawable.ic_menu_manage);
		}
	}

	/**
	 * The chosen device comes back in onActivityResult under REQUEST_CONNECT_DEVICE.
	 */
	final void openDeviceList(){
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

	/**
	 * On return, onActivityResult re-initializes DataLogManager.
	 */
	final void openFileManager(){
		Intent serverIntent = new Intent(this, FileManagerActivity.class);
		startActivityForResult(serverIntent, REQUEST_FILE_MANAGER);
	}
	
	


	@Override
	public final void onSignedIn() {
		// The login callbacks only post logMenuUpdater; the menu update itself runs through
		// uiHandler.
		uiHandler.post(logMenuUpdater);
	}

	@Override
	public final void onPacketReceived( byte[] ochBlock) {
		// A value that fails to parse raises a message but does not stop the remaining bindings
		// from being filled.
		// A copy, as the UI thread may rebuild the bindings meanwhile.
		Object[] bindings = readoutBindings.toArray();
		for( int i = 0; i<bindings.length; i++){
			ReadingDisplay rd = (ReadingDisplay) bindings[i];
			try {
				rd.parse(ochBlock);
			} catch (DataException e) {
				postMessage("Failed to set value: "+ rd.readLabel());
			}
		}

		// Parsing happens for every packet, but a screen refresh is posted only while the grid is
		// on screen.
		if( leftReadoutGrid.isShown() ){
			uiHandler.post(readoutUpdater);
		}
	}
	
	@Override
	public final void onReadFailed() {
		// Posted unconditionally so a failed read still refreshes what is shown.
		uiHandler.post(readoutUpdater);
	}

	@Override
	public final void onReadingStarted() {
		// The readout table is chosen by controller signature and kept in the static field, so
		// later layouts reuse it. This assumes signature info is set once reading has started.
		String sig = ConnectionState.getInstance().getSignatureInfo().getSignature();
		lastReadoutTable = ReadoutTableCache.getInstance().getTable(sig,appSettings);
		uiHandler.post(connectionInfoUpdater);
	}

	@Override
	public final void onReset() {
		// Posts connectionStateUpdater through uiHandler.
		uiHandler.post(connectionStateUpdater);		
	}

	@Override
	public final void onSignedOut() {
		uiHandler.post(logMenuUpdater);		
	}

	@Override
	public final void onUpdate() {
		// Update notifications refresh the login menu the same way as sign-in and sign-out.
		uiHandler.post(logMenuUpdater);
	}
	
	/**
	 * Each runnable is built once per activity, given this activity, and reused for every post
	 * from the callbacks.
	 */
	final Runnable connectionInfoUpdater = new ConnectionInfoTask(
			this);
	
	final Runnable connectionStateUpdater = new MonitorInitTask(
			this);

	final Runnable messageUpdater = new PendingToastTask(
			this);
	
	final Runnable backgroundResetTask = new RootBackgroundResetTask(
			this);
	
	final Runnable exitTask = new ExitTask(
			this);
	
	final Runnable logMenuUpdater = new MonitorResetTask(
			this);
	
	final Runnable readoutUpdater = new MonitorHideTask(
			this);


	
	/**
	 * Handed to the log writer and the active connection in onCreate, and used for every post in
	 * this class.
	 */
	final Handler uiHandler = new ConnectionStateHandler(this);

	
	/**
	 * Does nothing while signature info is null. Firmware falls back to "Unknown". The readouts
	 * are rebuilt only while the connection is reading, using the cached lastReadoutTable.
	 */
	public final void updateConnectionInfo(){
		if( ConnectionState.getInstance().getSignatureInfo() != null){
			if(ConnectionState.getInstance().getSignatureInfo().getSignature() != null ){
				signatureText.setText(ConnectionState.getInstance().getSignatureInfo().getSignature() );
			}
			if(ConnectionState.getInstance().getSignatureInfo().getFirmwareVersion() != null  ){
				firmwareText.setText(ConnectionState.getInstance().getSignatureInfo().getFirmwareVersion() );
			} else {
				firmwareText.setText("Unknown");
			}
			boolean isReading =  ConnectionState.getInstance().getActiveConnection().isReading();
			connectToggle.setEnabled(ConnectionState.getInstance().getProtocol().isConnected());
			loggingToggle.setEnabled( isReading );
			
			// The title is set first so the following append adds the device address after it.
			// When the protocol is not connected, the whole text is replaced instead.
			btDeviceText.setText(R.string.title_connected_to);
			if(!ConnectionState.getInstance().getProtocol().isConnected()){
				btDeviceText.setText(R.string.title_not_connected);
			} else if(ConnectionState.getInstance().getDeviceAddress() != null){
				btDeviceText.append(ConnectionState.getInstance().getDeviceAddress());
			} else {
				btDeviceText.append("Not Connected");
			}

			if( isReading ){
				layoutReadouts(lastReadoutTable);
			}


		}
	}
	
	/**
	 * Copies the runtime counters into their views. The rate is formatted to one decimal place
	 * through StringUtil. Each binding's current display text is then written into its value view.
	 */
	public final void updateStatistics(){
		recordsReadText.setText(""+ConnectionState.getInstance().getRuntimeData().getPrimaryCount());
		failedReadsText.setText(""+ConnectionState.getInstance().getRuntimeData().getFailureCount());
		recordsPerSecText.setText(StringUtil.format((float) ConnectionState.getInstance().getRuntimeData().getRate(), 1));
		recordsLoggedText.setText(""+ConnectionState.getInstance().getRuntimeData().getPeriodCount());
		for( int i=0; i<readoutBindings.size(); i++){
			ReadingDisplay rd = (ReadingDisplay) readoutBindings.get(i);
			rd.getValueView().setText(rd.getDisplayText());
		}
	}
	
	/**
	 * Unchecking the toggles fires their OnCheckedChangeListeners when the state actually changes.
	 * Logging stays disabled until updateConnectionInfo finds the connection reading.
	 */
	public final void resetControls(){
		connectToggle.setChecked(false);
		connectToggle.setEnabled(ConnectionState.getInstance().getProtocol().isConnected());
		loggingToggle.setChecked(false);
		loggingToggle.setEnabled(false);
		DataLogManager.getInstance().cancelNotification();
		updateConnectionInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		// Both branches connect to the picked address. Only when connections are not enabled is
		// the address also stored in ConnectionState. The code assumes data carries extras
		// whenever the result is RESULT_OK.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				if( ConnectionState.getInstance().isConnectionEnabled() ){
					String address = data.getExtras()
							.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					DataLogManager.getInstance().connectToDevice(address);
				} else {
					// Get the device MAC address
					String address = data.getExtras()
							.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					ConnectionState.getInstance().setDeviceAddress(address);
					DataLogManager.getInstance().connectToDevice(address);
				}
			} 
			break;
		// Any result other than RESULT_OK shows the no-Bluetooth dialog. The case then continues
		// into REQUEST_PREFERENCES, so its result code is also tested there, and DataLogManager is
		// re-initialized.
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns

			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG,"BT not enabled");
			} else {
				showNoBluetoothDialog();
			}
			// falls through to reload the settings
		case REQUEST_PREFERENCES:
			// Android reports RESULT_CANCELED when the started activity finishes without calling
			// setResult. Settings are reapplied only for that result.
			if( resultCode == Activity.RESULT_CANCELED ){
				appSettings.loadDisplaySettings();
				// The cache is cleared before getTable so the table is rebuilt with the new
				// display settings rather than the stale cached one.
				ReadoutTableCache.getInstance().clear();
				syncGpsState();
				// The layout is rebuilt only if a table had been shown before; otherwise it waits
				// for onReadingStarted.
				if( lastReadoutTable != null ){
					lastReadoutTable = ReadoutTableCache.getInstance().getTable(ConnectionState.getInstance().getSignatureInfo().getSignature(), appSettings);
					layoutReadouts(lastReadoutTable);
				}
				LogFileCleaner.getInstance(this).queuePendingUploads();
				acquireWakeLock();
				//Push current settings into protocol
				if( ConnectionState.getInstance().getLogWriter() != null ){
					ConnectionState.getInstance().getLogWriter().setAdditionalReadWait(AppSettings.getInstance().getAdditionalReadWait());
					ConnectionState.getInstance().getActiveConnection().setBetweenReadWait(AppSettings.getInstance().getBetweenReadWait());
					// A non-negative inter-write delay setting wins. A negative one, such as -1,
					// means the protocol details' own delay is used. If there are no protocol
					// details, the delay is left unchanged.
					if ( AppSettings.getInstance().getInterWriteDelay() >= 0 ){
						ConnectionState.getInstance().getLogWriter().setInterWriteDelay(AppSettings.getInstance().getInterWriteDelay());
					} else if ( ConnectionState.getInstance().getActiveConnection().getProtocolDetails() != null ){
						ConnectionState.getInstance().getLogWriter().setInterWriteDelay(ConnectionState.getInstance().getActiveConnection().getProtocolDetails().getInterWriteDelay());
					}

				}
			}
			// Runs for every preferences or Bluetooth return, whatever the result.
			DataLogManager.initialize(this);
			break;
		case REQUEST_FILE_MANAGER:
			DataLogManager.initialize(this);
			break;
		}
	}

	    @Override
	    public void onBackPressed() {
	       Log.e(TAG, "--- ON BACK PRESSED ---");
	       
	       //When we exit the application we want to disconnect runtime reads and cancel any pending notifications
	       //and to ensure current settings are saved.

	      
	       PreferenceManager.getDefaultSharedPreferences(this)
             .edit()
             .commit();
	       
	       // Runtime reads stop before the link is dropped.
	       DataLogManager.getInstance().stopRuntimeReads();
		   // Bluetooth state is read before the link is dropped, so the toast reports whether a
		   // link was actually dropped.
		   boolean btConnected = ConnectionState.getInstance().getProtocol().isConnected();
		   DataLogManager.getInstance().disconnect();
		   // Without a log writer, only the generic exit toast is shown.
		   if( ConnectionState.getInstance().getLogWriter() != null  ){
			   ConnectionState.getInstance().getLogWriter().disconnect();		
			   if( btConnected ){
				   Toast.makeText(getApplicationContext(), "Disconnected Bluetooth, Exiting.", Toast.LENGTH_SHORT).show();
			   }
			   // Turned off so a comm-debug session does not survive the exit.
			   ConnectionState.getInstance().getLogWriter().setCommDebug(false);
		   } else {
			   Toast.makeText(getApplicationContext(), "Exiting", Toast.LENGTH_SHORT).show();
		   }
		   // onDestroy checks isHeld before its own release, so releasing here does not lead to a
		   // second release of an unheld lock there.
		   if (wakeLock!=null){
			   wakeLock.release();
		   }
	       DebugLog.info("LoggerMonitor::onDestroy() called, exiting app\n###########################################\n################# Exit ####################\n\n");
	       
	       // The notification cancel and service stop run after finish, so the activity is already
	       // closing when they happen.
	       super.onBackPressed();
	       finish();
	       DataLogManager.getInstance().cancelNotification();
	       DataLogManager.getInstance().stopAppServices();
	    }

		@Override
		public void onClick(View v) {
			// Set as the click listener on the root, top and readout layouts in onCreate.
			// setOnClickListener also makes those views clickable.
			v.getTag();
		}
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	   	 // Only logs; the layout chosen in onCreate is kept.
	   	 super.onConfigurationChanged(newConfig);
	   	 Log.e(TAG, "- ON CONFIGURATION CHANGE -");
	    }



	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        Log.e(TAG, "+++ ON CREATE +++");
	        // Must come before setContentView, because Android rejects window features requested
	        // after content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // DataLogManager is initialized before any of its singleton methods are used below.
	        DataLogManager.initialize(this);
			// Measured once here. Both the layout choice and the size thresholds in layoutReadouts
			// use these values.
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Landscape screens get a fullscreen window and horizontal_readout. Portrait screens
			// keep the status bar and use logging_status. Both layouts must provide every ID
			// looked up below.
			if(displayMetrics.widthPixels > displayMetrics.heightPixels ){
	 			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	 			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setContentView(R.layout.horizontal_readout);

			} else {
	 			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				setContentView(R.layout.logging_status);
		    }


	        appSettings = AppSettings.getInstance();
			
	
			btDeviceText = (TextView)findViewById(R.id.dspBtDevice);
			signatureText = (TextView)findViewById(R.id.dspSignature);
			firmwareText = (TextView)findViewById(R.id.dspFirmware);
			recordsReadText = (TextView)findViewById(R.id.dspRecordsRead);
			failedReadsText = (TextView)findViewById(R.id.dspFailedReads);
			recordsPerSecText = (TextView)findViewById(R.id.dspRecordPerSec);
			recordsLoggedText = (TextView)findViewById(R.id.dspRecordsLogged);
			appVersionText = (TextView)findViewById(R.id.lblAppVersion);
			appVersionText.setText(AppSettings.version);
			mainGaugeText = (TextView)findViewById(R.id.dspMainGauge);
			mainGaugeLabel = (TextView) findViewById(R.id.lblMainGauge);
			mainGauge2Text = (TextView)findViewById(R.id.dspMainGauge2);
			mainGauge2Label = (TextView) findViewById(R.id.lblMainGauge2);
			mainGauge3Text = (TextView)findViewById(R.id.dspMainGauge3);
			mainGauge3Label = (TextView) findViewById(R.id.lblMainGauge3);
			bigGaugeLayout = findViewById(R.id.bigGaugeLayout);
			
			// getTextSize returns pixels, so these become the base sizes for the scaling formula.
			stdFontSize = recordsLoggedText.getTextSize();
			largeFontSize = mainGaugeText.getTextSize();
			// With a scale of 1, the layout sizes are left untouched and nothing is logged.
			if(AppSettings.getInstance().getFontScale() != 1){
				scaledStdFontSize = (stdFontSize * AppSettings.getInstance().getFontScale())/displayMetrics.density;
				scaledLargeFontSize = (largeFontSize *AppSettings.getInstance().getFontScale())/displayMetrics.density;

				DebugLog.debug("Laying out readouts for display size: " + displayMetrics.widthPixels + " X " + displayMetrics.heightPixels );
				DebugLog.debug("stdReadOutFontSize = "+ scaledStdFontSize + "lgReadOutFontSize="+scaledLargeFontSize + ", dscaledDensity="+
				displayMetrics.scaledDensity + ", density=" + displayMetrics.density);
				
				btDeviceText.setTextSize(scaledStdFontSize);
				signatureText.setTextSize(scaledStdFontSize);
				firmwareText.setTextSize(scaledStdFontSize);
				recordsReadText.setTextSize(scaledStdFontSize);
				failedReadsText.setTextSize(scaledStdFontSize);
				recordsPerSecText.setTextSize(scaledStdFontSize);
				recordsLoggedText.setTextSize(scaledStdFontSize);
				appVersionText.setTextSize(scaledStdFontSize);
				
				( (TextView) findViewById(R.id.txtTitle) ).setTextSize(scaledLargeFontSize *.5f );
				( (TextView) findViewById(R.id.lblFailures) ).setTextSize(scaledStdFontSize );
				( (TextView) findViewById(R.id.lblRecordsLogged) ).setTextSize(scaledStdFontSize );
				( (TextView) findViewById(R.id.lblRecordsRead ) ).setTextSize(scaledStdFontSize );
				( (TextView) findViewById(R.id.lblRecPerSec) ).setTextSize(scaledStdFontSize );
				( (TextView) findViewById(R.id.lblDevice) ).setTextSize(scaledStdFontSize );
				( (TextView) findViewById(R.id.lblFirmware) ).setTextSize(scaledStdFontSize );
				( (TextView) findViewById(R.id.lblSignature) ).setTextSize(scaledStdFontSize );

			}
			
			leftReadoutGrid = (TableLayout) findViewById(R.id.readoutGridLeft);
			rightReadoutGrid = (TableLayout) findViewById(R.id.readoutGridRight);
            middleReadoutGrid = (TableLayout) findViewById(R.id.readoutGridMiddle);

			// Each toggle has its own listener class. The logging toggle starts disabled until
			// reading begins.
			connectToggle = (ToggleButton) findViewById(R.id.btnConnect);
			connectToggle.setOnCheckedChangeListener(new LoggingToggleListener(this));
			loggingToggle = (ToggleButton) findViewById(R.id.btnLogging);
			loggingToggle.setEnabled(false);
			loggingToggle.setOnCheckedChangeListener(new LoggingSwitchListener(this));
	
			// Without a Bluetooth adapter, the dialog is shown and uiHandler is never attached to
			// the log writer or connection.
			if(ConnectionState.getInstance().getBluetoothAdapter() == null) {
				showNoBluetoothDialog();
			} else {
				// Attaching uiHandler lets the protocol side post its messages to this activity.
				ConnectionState.getInstance().getLogWriter().setHandler(uiHandler);
				ConnectionState.getInstance().getActiveConnection().setHandler(uiHandler);
			}
			LoginManager.getInstance().addListener(this);
			
			// Pending uploads are queued only when no log is being written.
			if( ! DataLogManager.getInstance().isLogging() ){
				LogFileCleaner.getInstance(this).queuePendingUploads();
			}
			
			// Long-press detection is explicitly enabled on the gesture detector.
			gestureDetector = new GestureDetector(new MonitorFlingListener(this));
			gestureDetector.setIsLongpressEnabled(true);
			touchListener = new MonitorTouchListener(this);
			// The same touch listener and click listener are shared by all three layouts.
			final View rootLayout = findViewById(R.id.rootLayout);
			rootLayout.setOnClickListener(this);
			rootLayout.setOnTouchListener(touchListener);
			
			final View topLayout = findViewById(R.id.topLayout);
			topLayout.setOnClickListener(this);
			topLayout.setOnTouchListener(touchListener);
			
			final View readoutLayout = findViewById(R.id.readoutLayout);
			readoutLayout.setOnClickListener(this);
			readoutLayout.setOnTouchListener(touchListener);
			
			
			// The wake lock is taken on each create according to the prevent-sleep setting.
			acquireWakeLock();
			
			// Check for updates unless that is turned off
			if ( ! AppSettings.wasAlreadyInitialized()) {
				Date today = new Date();

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.MONTH, Calendar.FEBRUARY);
				cal.set(Calendar.YEAR, 2013);
				cal.set(Calendar.DAY_OF_MONTH, 15);
				// Runs only when AppSettings.wasAlreadyInitialized() returns false.
				new UpdateCheckThread(this).start();
			}

			// The fader is started first, and then touch is called on it.
			buttonFader = new ButtonFadeThread(this);
			buttonFader.start();
			buttonFader.touch();
	    }


	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.option_menu, menu);
	        // The connect item is taken by position (the first item), while the other two are
	        // found by ID. All three are then brought up to date.
	        connectMenuItem = menu.getItem(0);
	        logOnOffMenuItem = menu.findItem(R.id.logOnOff);
	        commDebugMenuItem = menu.findItem(R.id.commdebug);
	        updateConnectMenuItem();
	        updateLogOnOffMenuItem();
	        updateCommDebugMenuItem();
	        return true;
	    }
	    
	    @Override
	    public void onDestroy(){
	    
	        Log.e(TAG, "--- ON DESTROY ---");
	        // Pairs with addListener in onCreate.
	        LoginManager.getInstance().removeListener(this);
	        if (wakeLock != null && wakeLock.isHeld()){
	            wakeLock.release();
	        }
	        super.onDestroy();
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean result = true;
	        switch (item.getItemId()) {
	        case R.id.connect:


				// A connection in progress is cancelled. A disconnected state opens the device
				// list. A connected state disconnects and resets the log writer. Any other state
				// does nothing.
				if (ConnectionState.getInstance().getProtocol().isConnecting()) {
					//if is connecting
					ConnectionState.getInstance().getProtocol().cancelConnect();
				} else if (getConnectionState() == STATE_DISCONNECTED) {
					openDeviceList();
				} else if (getConnectionState() == STATE_CONNECTED) {
					ConnectionState.getInstance().getLogWriter().disconnect();
					ConnectionState.getInstance().getLogWriter().reset();
				}
				break;
	        case R.id.preferences:
				Intent i = new Intent(this, LoggerPreferences.class);
				startActivityForResult(i, REQUEST_PREFERENCES);
	            break;
	        case R.id.fileManager:
	        	openFileManager();
	        	break;
	        case R.id.logOnOff:
		        	// Acts as a toggle. A failed sign-in shows the exception message as a toast.
		        	if( LoginManager.getInstance().isSignedIn() ){
		        		LoginManager.getInstance().logOff();
		        	} else {
		        		try {
							LoginManager.getInstance().signIn();
						} catch (AuthenticationException e) {
							postMessage(e.getMessage());
						}
		        	}	        	
	        	break;
	        case R.id.commdebug:
	        	// Starting a session writes a header (start time, app version, shown signature,
	        	// Android release, the two read waits and the inter-write delay). It then enables
	        	// comm debug and restarts the runtime reads.
	        	if( ConnectionState.getInstance().getLogWriter() != null && ! ConnectionState.getInstance().getLogWriter().isCommDebugEnabled() ){
	        		//Starting a CommDebug Session
	        		if( ConnectionState.getInstance().getLogWriter() != null ){
	        			StringBuilder sb = new StringBuilder();
	     	        	sb.append("Log Start Time: " + new Date(System.currentTimeMillis()).toString());
	        			sb.append("\n" + this.getString(R.string.app_name) + " " + AppSettings.version);
	        			sb.append("\nFirmware Signature: " + signatureText.getText());
	        			sb.append("\nAndroid Version: " + Build.VERSION.RELEASE);
	        			sb.append("\nBetween Read Wait: " + AppSettings.getInstance().getBetweenReadWait());
	        			sb.append("\nAdditional Read Wait: " + AppSettings.getInstance().getAdditionalReadWait());
	        			if( ConnectionState.getInstance().getLogWriter() != null ){
	        				sb.append("\ninterWriteDelay: " + ConnectionState.getInstance().getLogWriter().getInterWriteDelay());
	        			}
	        			sb.append("\n\n");
		     	        ConnectionState.getInstance().getLogWriter().writeCommDebug(sb.toString());
	        		}

	        		ConnectionState.getInstance().getLogWriter().setCommDebug(true);
	        		//We want a fresh log interval with the commdebug so we stop and start the reads.
	        		DataLogManager.getInstance().stopRuntimeReads();
	        		try {
	        			DataLogManager.getInstance().startRuntimeReads();
					} catch (ProtocolException e) {
						postMessage(e.getMessage());
					}

	        	} else if (ConnectionState.getInstance().getLogWriter() != null){
	        		//Stop the comm debug session
	        		ConnectionState.getInstance().getLogWriter().setCommDebug(false);
		            File sendFile = ConnectionState.getInstance().getLogWriter().getCommDebugFile();
	    			Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
	    			sendIntent.setType("application/octet-stream");
	    			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "debug@support.example" });
	    			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Log File: " + sendFile.getName() + " and AppDebug.txt");
	    			sendIntent.putExtra(Intent.EXTRA_TEXT, "Attached CommDebug Log File");

	    			// This URI is only logged; the attachments use Uri.fromFile.
	    			Uri uri = Uri.parse("file://" + sendFile.getAbsolutePath());
	    			Log.v(this.getClass().getSimpleName(), "sLogUri=" + uri);
	    			ArrayList<Uri> extraStream = new ArrayList<Uri>();
	    			extraStream.add(Uri.fromFile(sendFile));
	    			extraStream.add(Uri.fromFile( DebugLog.getInstance().getLogFile() ));
	    			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, extraStream);
	    			startActivity(Intent.createChooser(sendIntent, "Send Comm Debug File..."));

		        }
				// Runs after either branch so the menu label matches the new session state.
				updateCommDebugMenuItem();
	    		break;
	        default:
	            // Returning false lets the system handle items not listed here.
	            result = false;
	        }
	        return result;

	    }

	    @Override
	    public synchronized void onPause() {
	        super.onPause();
	        Log.e(TAG, "- ON PAUSE -");
	        DebugLog.info("LoggerMonitor::onPause() called");
	        

			// While logging, the accelerometer, reads and GPS all keep running in the background.
			// Otherwise all three are paused or stopped.
			if ( ! DataLogManager.getInstance().isLogging() ){
				DataLogManager.getInstance().getAccelerometer().pause();
			} 

			
			if( ! DataLogManager.getInstance().isLogging() ){
				if( ConnectionState.getInstance().getActiveConnection() != null ){
					ConnectionState.getInstance().getActiveConnection().setPaused(true);
				}
		        if ( GpsMonitor.isActive() ){
			 		   try {
				   			GpsMonitor.getInstance().stop();
				   		} catch (GpsNotInitializedException e) {
				   		}
		        }
			}
			
	    }

	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	        // Runs each time the menu opens, because network and sign-in state can change while it
	        // is closed.
	        updateLogOnOffMenuItem();
	        return true;
	    }


	    @Override
	    public synchronized void onResume() {
	        super.onResume();
	        Log.e(TAG, "+ ON RESUME +");
	        DebugLog.info("LoggerMonitor::onResume() called");
	        // Bluetooth is enabled at most once per start. When connections are enabled,
	        // SavedDeviceThread is started after the enable request. Any exception from enabling
	        // is ignored.
	        if ( ! enableAttempted ) {
	            if( ConnectionState.getInstance().getBluetoothAdapter() != null &&  ! ConnectionState.getInstance().getBluetoothAdapter().isEnabled() ){
	            	enableAttempted = true;
	            	try {
	            		ConnectionState.getInstance().getBluetoothAdapter().enable();
	            		if( ConnectionState.getInstance().isConnectionEnabled() ){
	            			new SavedDeviceThread(this).start();
	            		}
	            	} catch ( Exception enableFailedException){
	            		
	            	}
	            }
	        }

				// Cancels the notification that onUserLeaveHint shows when the user leaves.
				DataLogManager.getInstance().cancelNotification();

				// Undoes the pause set in onPause, but only while the protocol is still connected.
				if( ConnectionState.getInstance().getBluetoothAdapter() != null  && ConnectionState.getInstance().getProtocol().isConnected()  && ConnectionState.getInstance().getActiveConnection().isPaused()  ){
	       	    	ConnectionState.getInstance().getActiveConnection().setPaused( false );
	       	    	Log.i(TAG,"Resuming Runtime Reads");
	        	}
			
			// The accelerometer is resumed only while reads are running.
			if( ConnectionState.getInstance().getActiveConnection() != null && ConnectionState.getInstance().getActiveConnection().isReading() ){
				DataLogManager.getInstance().getAccelerometer().resume();
			}

			// Auto-connect applies only when the protocol is neither connected nor connecting. An
			// existing connection with a cached table instead gets its info and readouts
			// refreshed.
			if( ConnectionState.getInstance().getProtocol() != null && ! ConnectionState.getInstance().getProtocol().isConnected() && ! ConnectionState.getInstance().getProtocol().isConnecting() && AppSettings.getInstance().isAutoConnect() ){	        	
				DataLogManager.getInstance().reconnectLastDevice();
			} else if( ConnectionState.getInstance().getProtocol() != null && ConnectionState.getInstance().getProtocol().isConnected() && lastReadoutTable != null ){
				uiHandler.post(connectionInfoUpdater);
				layoutReadouts(lastReadoutTable);
			}

			if(buttonFader != null ){
				buttonFader.touch();
			}
			
			// Restores GPS that onPause may have stopped, if the settings still ask for it.
			syncGpsState();
	    }
	    
	    @Override
	    public void onStart() {
	        super.onStart();
	       Log.e(TAG, "++ ON START ++");
	        DebugLog.info("LoggerMonitor::onStart() called");
	        if( ConnectionState.getInstance().getActiveConnection() != null ){
	        	// Paired with removeListener in onStop.
	        	ConnectionState.getInstance().getActiveConnection().addListener(this);
	        }
	        // Allows onResume to try enabling Bluetooth again after each start.
	        enableAttempted = false;
	    }
	    
	    @Override
	    public void onStop() {
	        super.onStop();
	        Log.e(TAG, "-- ON STOP --");
	        DebugLog.info("LoggerMonitor::onStop() called");
	        if( ConnectionState.getInstance().getActiveConnection() != null ){
	        	ConnectionState.getInstance().getActiveConnection().removeListener(this);
	        }
	    }
		
	    /**
	     * Starts at construction time, so a first tap within DOUBLE_TAP_TIMEOUT of creation
	     * already counts as a double tap.
	     */
	    long lastTouchTime = System.currentTimeMillis();

	    /**
	     * hideControlsTask and showControlsTask are built once and reused, like the posted
	     * runnables above.
	     */
	    Runnable hideControlsTask = new MonitorHideControls(this);

	    Runnable showControlsTask = new MonitorShowControls(this);
	    
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	boolean result = false;
	    	// Only ACTION_DOWN is consumed and timed; every other action returns false.
	    	if( event.getAction() == MotionEvent.ACTION_DOWN ){
	    		result = true;
	    		long curTouchTime = System.currentTimeMillis();
	    		// A second tap within the timeout marks the log
	    		if(curTouchTime - lastTouchTime < LoggerMonitor.DOUBLE_TAP_TIMEOUT){
					postMessage("Would add mark");
					try {

						// The marker is written only while logging.
						if (DataLogManager.getInstance().isLogging()) {
							ConnectionManager.getInstance().addMarker("User Mark.");
						}
					} catch (EventLogException e) {
						postMessage("Unable to add mark: " + e.getMessage());
	    			}

	    		}
	    		// Updated on every down event, so a run of quick taps marks the log again on each
	    		// later tap.
	    		lastTouchTime = curTouchTime;
	    	}
                    return result;
	    }
	    
		@Override
		public void onUserLeaveHint() {
	    	// Shows the notification when the user navigates away; onResume cancels it again.
	    	DataLogManager.getInstance().showNotification();
		}

		
		/**
		 * The request codes are distinct so onActivityResult can dispatch on them.
		 */
		final static int REQUEST_CONNECT_DEVICE = 1;
		final static int REQUEST_ENABLE_BT = 2;
		final static int REQUEST_PREFERENCES = 3;
		final static int REQUEST_FILE_MANAGER = 4;
	    /**
	     * Milliseconds, compared with differences of System.currentTimeMillis in onTouch.
	     */
	    final static int DOUBLE_TAP_TIMEOUT = 1200;
}
