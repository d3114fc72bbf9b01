/*
 * Runs a session with a controller over Bluetooth: connecting to a device, reading and checking
 * its firmware signature, starting and stopping runtime reads, and writing those reads plus
 * phone-side accelerometer and GPS fields into a log file. It is a lazily created singleton whose
 * context comes from attach, and most steps read and write the shared ConnectionState (adapter,
 * protocol, active link, signature info, rate counter). The usual order is attach,
 * connectToDevice, interrogateController, then startLogging, which relies on the page size and
 * signature stored by the interrogation, and stopLogging, which also queues finished logs for
 * upload. Toasts and dialogs are posted through a Handler so they run on that handler's thread.
 */
package com.solveVan.frdlogger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.solveVan.core.debug.DebugLog;
import com.solveVan.core.comm.EcuProfiles;
import com.solveVan.core.comm.ProtocolConfig;
import com.solveVan.core.comm.ProtocolException;
import com.solveVan.location.GpsException;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;
import com.solveVan.location.GpsUnavailableException;
import com.solveVan.sensor.AccelerometerData;
import com.solveVan.upload.LogUploader;
import com.solveVan.datalog.ConnectionManager;
import com.solveVan.datalog.DataLogField;
import com.solveVan.datalog.LocalLogField;
import com.solveVan.datalog.LogWriteException;
import com.solveVan.datalog.LogWriterBusyException;
import com.solveVan.datalog.LoggerNotInitializedException;
import com.solveVan.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public final class DataLogManager
{
	/**
	 * Set by attach; methods that start activities, read system services or cast to the
	 * application class need attach to have run first, or this is null.
	 */
	Context context = null;
	/**
	 * When false, showNotification and cancelNotification return at once.
	 */
	boolean notificationsEnabled = true;
	/**
	 * Checked by postDialog so a second login dialog is not queued while this one is showing.
	 */
	LoginDialog loginDialog = null;
	/**
	 * Created on the first attach only, so repeated attach calls register a single listener with
	 * the uploader.
	 */
	UploadListener fileListener = null;
	private AccelerometerData accelerometer=null;
	private GpsMonitor gpsSource;

	private DataConnectionListener logStreamListener = null;
	boolean interrogating=false;
	String statusText="";
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this singleton, so the
	 * first getInstance call must come from a thread with a Looper, normally the main thread, or
	 * construction throws; every post below then runs on that thread.
	 */
	private final Handler handler = new Handler();
	final Runnable loginDialogTask = new DialogShower(this);
	
	/**
	 * Read by messageDialogTask when it runs; showMessageDialog fills these in before posting it.
	 */
	String pendingTitle="";
	String pendingMessage="";
	final Runnable messageDialogTask = new ShowDialogTask(this);
	
	
	private DataLogManager()
	{
		
	}
	private static DataLogManager instance=null;

	public static DataLogManager getInstance()
	{
		if(instance==null)
		{
			instance = new DataLogManager();
		}
		return instance;
	}

	public static DataLogManager initialize(Context ctx)
	{
		
		// attach runs on every initialize call, so the accelerometer is started and the logger
		// service asked to start each time.
		getInstance().attach(ctx);

		return instance;
	}
	
	public static void connectToDevice(String mac)
	{
		// Closes any previous protocol connection before the new MAC is stored and connected.
		disconnect();
		
		ConnectionState.getInstance().setDeviceMac(mac);
		try
		{
			// getRemoteDevice rejects a malformed address with IllegalArgumentException, which
			// lands in the catch below; the adapter and protocol must already be set on
			// ConnectionState, or the resulting NullPointerException is caught and logged the same
			// way.
			BluetoothDevice device = ConnectionState.getInstance().getBluetoothAdapter().getRemoteDevice(mac);
	       
			// The device's name, not its address, goes into setDeviceAddress; the MAC itself was
			// stored by setDeviceMac above.
			ConnectionState.getInstance().setDeviceAddress(device.getName());
			ConnectionState.getInstance().getProtocol().connect(device);
		}
		catch(Exception bae)
		{
			DebugLog.log("Invalid BT MAC Address: " + mac);
			bae.printStackTrace();
		}
	}
	
	public static void disconnect()
	{
		// Requires setProtocol to have been called, as there is no null check.
		ConnectionState.getInstance().getProtocol().disconnect();
	}

	static void interrogateController(DataLogManager manager)
	{
		manager.postStatus("Interrogating Controller");
		String signature = ConnectionState.getInstance().getActiveConnection().readSignature();
		// retry up to three times while the controller gives no signature
		int attempts = 0;
		// attempts++ compares the old value, so the loop body runs at 0, 1 and 2: at most three
		// extra reads, four in all, each after a one-second pause, about three seconds of waiting
		// at worst. An interrupt only shortens that pause.
		while(signature == null && attempts++ < 3)
		{
			try
			{
				Thread.sleep(1000L);
			}
			catch (InterruptedException e)
			{
			}
			signature = ConnectionState.getInstance().getActiveConnection().readSignature();
		}
		// With no signature after all reads, reads are stopped and the status separates an adapter
		// the protocol still reports connected from one it never reached.
		if(signature == null)
		{
			manager.stopRuntimeReads();
			DebugLog.log("Failed to detect firmware signature");
			if(ConnectionState.getInstance().getProtocol().isConnected())
				manager.postStatus("Connected To Bluetooth Adapter, but adapter can not connect to controller");
			else
				manager.postStatus("Unable to Connected To Bluetooth Adapter");
			return;
		}
		
		// a signature with a serial error or unprintable characters is read once more
		boolean clean = !signature.contains("Serialproblem");
		// A character below space or above 0x7F marks the signature unclean, except 0x14, which is
		// allowed; for example a trailing 0x00 byte fails the check and forces one more read.
		for(int idx = 0; clean && idx < signature.length(); idx++)
		{
			char ch = signature.charAt(idx);
			if((ch < ' ' || ch > '\u007f') && ch != '\u0014')
				clean = false;
		}
		if(!clean)
		{
			DebugLog.log("Problematic signature detected: " + signature);
			signature = ConnectionState.getInstance().getActiveConnection().readSignature();
			DebugLog.log("Second signature read result:" + signature);
		}
		
		// After the second read only null and the Serialproblem marker are checked again;
		// unprintable characters in it are accepted.
		if(signature == null || signature.contains("Serialproblem"))
		{
			manager.stopRuntimeReads();
			manager.postStatus("Connected To Bluetooth Adapter, but adapter can not connect to controller");
			return;
		}
		
		// The signature selects the controller profile, and an unmatched one stops here before
		// anything is stored.
		ProtocolConfig definition = EcuProfiles.configForSignature(signature);
		if(definition == null)
		{
			manager.postStatus("Unknown Device Signature");
			DebugLog.log("Unknown firmware: " + signature);
			return;
		}
		
		ConnectionState.getInstance().getActiveConnection().setEcuDefinition(definition);
		String firmware;
		// The base signature takes the default version string instead of asking the link for its
		// firmware name.
		if(signature.equals(EcuProfiles.baseSignature))
			firmware = EcuProfiles.defaultVersion;
		else
			firmware = ConnectionState.getInstance().getActiveConnection().getFirmwareName();
		DebugLog.log("Going online with \n\tfirmware: " + firmware + "\n\tsignature:" + signature);
		
		int dataSize = ConnectionState.getInstance().getActiveConnection().readRuntimeDataSize();
		// A positive size is stored on the link and in the shared EcuInfo, which startLogging
		// later uses for record and padding sizes; the rate counter is reset before reading
		// starts, so rates cover only this session.
		if(dataSize > 0)
		{
			ConnectionState.getInstance().getActiveConnection().setRuntimeDataSize(dataSize);
			manager.postStatus("Runtime data size: " + dataSize);
			AppSettings.getInstance().setLastFirmwareSignature(signature);
			ConnectionState.getInstance().getSignatureInfo().setSignature(signature);
			ConnectionState.getInstance().getSignatureInfo().setFirmwareVersion(firmware);
			ConnectionState.getInstance().getSignatureInfo().setPageSize(dataSize);
			ConnectionState.getInstance().getRuntimeData().reset();
			ConnectionState.getInstance().getActiveConnection().startReading();
		}
		else
		{
			// With no usable size, startRuntimeReads is tried instead; its ProtocolException,
			// raised for a disconnected log writer, only reaches the status line.
			manager.postStatus("Failed to determine runtime data size.");
			try
			{
				manager.startRuntimeReads();
			}
			catch (ProtocolException e)
			{
				manager.postStatus(e.getMessage());
			}
		}
	}
	
	public static boolean isLogging()
	{
		boolean logging=false;
		try 
		{
			// Returns false both when not logging and when the logger has not been created yet;
			// that exception is only printed.
			logging = ConnectionManager.getInstance().isLogging();
		} 
		catch (LoggerNotInitializedException e) 
		{
			e.printStackTrace();
		}
		return logging;
	}
	
	public static void reconnectLastDevice()
	{
		String lastMac = AppSettings.getInstance().getLastConnectedDeviceMac();
		// Nothing happens when no MAC was saved or the saved one is empty.
		if(lastMac != null && lastMac.length() > 0)
		{
			// Makes sure the manager and its Handler exist before connecting.
			getInstance();
			connectToDevice(lastMac);
		}
	}
	
	/**
	 * The pending fields are overwritten on each call, so if several calls come before
	 * messageDialogTask runs, the last one wins.
	 */
	public final void showMessageDialog(String title, String message)
	{
		pendingTitle = title;
		pendingMessage = message;
		handler.post(messageDialogTask);
	}
	
	public final DataLogManager attach(Context ctx)
	{
		// Each call replaces the stored context and rebuilds AppSettings from the default shared
		// preferences.
		context = ctx;
  		PreferenceManager.getDefaultSharedPreferences(ctx);
  		AppSettings.create(PreferenceManager.getDefaultSharedPreferences(ctx));

		LogUploader.withSession(LoginManager.getInstance());
		
		if(fileListener == null)
		{
			fileListener = new UploadListener(ctx);
			LogUploader.getInstance().addListener(fileListener);
		}
		
		if(accelerometer==null)
			accelerometer = AccelerometerData.getInstance(ctx);

		// start runs on every attach, not only when the accelerometer is first created.
		accelerometer.start();
		// GPS is set up once, and only when the settings ask for GPS data. GpsUnavailableException
		// switches the GPS display and logging settings off, while any other GpsException is
		// ignored and leaves gpsSource null, so the next attach tries again.
		if(gpsSource==null && AppSettings.getInstance().usesGpsData())
		{
			try {
				gpsSource = GpsMonitor.initialize(ctx);
			} catch (GpsUnavailableException e) {
				postStatus("GPS Unavailable, turning off all GPS features");
				AppSettings.getInstance().resetGpsDisplayAndLogging();
			} catch (GpsException e) {
			}
		}
		
		// The application object must be a ShadowLoggerApplication, or this cast throws
		// ClassCastException.
		ShadowLoggerApplication app = (ShadowLoggerApplication)ctx.getApplicationContext();
		app.startLoggerService();
		return this;
	}
	
	/**
	 * Post status text to screen
	 */
	public final void postStatus(String status)
	{
		// The toast runs later on the handler's thread, so postStatus can be called from worker
		// threads such as the interrogation.
		ShowToastTask stt = new ShowToastTask(this,status);
        handler.post(stt);
	}
	
	public final boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		NetworkInfo[] info = cm.getAllNetworkInfo();
		boolean isWifi=false;
		boolean isMobile=false;
		// Returns true when any network typed WIFI or MOBILE reports connected, comparing type
		// names without regard to case; other network types are ignored.
		for(NetworkInfo nwi : info)
		{
			if(nwi.getTypeName().equalsIgnoreCase("WIFI") && nwi.isConnected())
				isWifi=true;
			if(nwi.getTypeName().equalsIgnoreCase("MOBILE") && nwi.isConnected())
				isMobile=true;
		}
		
		if(!isWifi && !isMobile)
		{
			return false;
		}
		else
			return true;
	}
	
	public final void postDialog()
	{
		// A dialog already on screen makes this a no-op, so repeated calls do not stack dialogs.
		if(loginDialog!=null && loginDialog.isShowing())
		{
			return;
		}

		handler.post(loginDialogTask);
	}
	
	public final void openCreateUser()
	{
		Intent signup = new Intent(context, CreateUserActivity.class);
		context.startActivity(signup);
	}
	
	public final AccelerometerData getAccelerometer()
	{
		return this.accelerometer;
	}

	public final void startLogging()
	{
		boolean external = AppSettings.getInstance().isLogToExternal();
		String state = Environment.getExternalStorageState();
		// Logging requires mounted external storage even when the external flag is false;
		// otherwise the status reports unavailable media and stopLogging runs.
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{

			ConnectionManager logger = ConnectionManager.create(context.getApplicationContext(), external);

			// if currently logging, attempt to stop.
			if(logger.isLogging())
			{
				// A log still open is closed first, and if closing fails the new log is still
				// attempted.
				try {
					logger.stopLog();
				} catch (LogWriteException e) 
				{
					this.postStatus("Failed to stop current log. " + e.getMessage());
					e.printStackTrace();
				}
			}
			
			// GPS is started here only if it is available, not already running, and GPS fields are
			// wanted.
			if(GpsMonitor.isGpsAvailable() && !GpsMonitor.isActive() && AppSettings.getInstance().isLogGpsFields())
			{
				try
				{
					GpsMonitor.getInstance().start();
				} catch (GpsNotInitializedException e)
				{
					postStatus("GPS data unavailable " + e.getMessage());
					DebugLog.log("GPS Unavailable");
				}
			}
			// logGps depends on whether GPS is really active after that attempt, so a failed start
			// leaves the GPS fields out.
			boolean logGps = false;
			if(GpsMonitor.isActive() && AppSettings.getInstance().isLogGpsFields())
				logGps=true;
			
			// if any local field logging is enabled, add them to the logger.
			if(AppSettings.getInstance().isLogAccelerometerData() || logGps)
			{
				// clearFields and setFormatVersion run only when at least one local source is on;
				// with both off, neither is called. The format is 3 with GPS time logging and 2
				// otherwise.
				try
				{
					// Clear previous fields
					logger.clearFields();
					// Add the file format indicator
					if(AppSettings.getInstance().isLogGpsTime())
						logger.setFormatVersion(3);
					else
						logger.setFormatVersion(2);
					
					// Add All User Enabled local fields to profile
					if(AppSettings.getInstance().isLogAccelerometerData())
					{
						// With the accelerometer setting on but the sensor unavailable, this list
						// stays empty and no accelerometer fields are added.
						List<DataLogField> fields = new ArrayList<DataLogField>();
						
						if(getInstance().accelerometer.isAvailable())
						{
							// Each local field gets a source, name, units, decimal places and
							// scale, and prepare is called before it joins the list; the four
							// accelerometer fields share 3 decimals and scale 0.0001 and differ
							// only in source and name.
							LocalLogField field1 = new LocalLogField();
							field1.setSource(new AccelXSource());
							field1.setName("XForce");
							field1.setUnits("g");
							field1.setDecimalPlaces((byte) 3);
							field1.setScale(.0001f);
							field1.prepare();
							fields.add(field1);
						
							 LocalLogField field2 = new LocalLogField();
							 field2.setSource(new AccelYSource());
							 field2.setName("YForce");
							 field2.setUnits("g");
							 field2.setDecimalPlaces((byte) 3);
							 field2.setScale(.0001f);
							 field2.prepare();
							 fields.add(field2);

							 LocalLogField field3 = new LocalLogField();
							 field3.setSource(new AccelZSource());
							 field3.setName("ZForce");
							 field3.setUnits("g");
							 field3.setDecimalPlaces((byte) 3);
							 field3.setScale(.0001f);
							 field3.prepare();
							 fields.add(field3);
							 
							 LocalLogField field4 = new LocalLogField();
							 field4.setSource(new GForceDeviationSource());
							 field4.setName("AccelForce");
							 field4.setUnits("g");
							 field4.setDecimalPlaces((byte) 3);
							 field4.setScale(.0001f);
							 field4.prepare();
							 fields.add(field4);
						}
						 
						 for(DataLogField fd : fields)
						 {
							 logger.addField(fd);
						 }
					}
					
					if(logGps)
					{
						// logVersion is 2 or 3, matching the format version set above, so the 2.1
						// test below adds GPS_Time in both cases.
						float logVersion=2f;
						if(AppSettings.getInstance().isLogGpsTime())
							logVersion=3f;
						
						List<DataLogField> fields = new ArrayList<DataLogField>();
						// GPS fields also need GPS to be available at this point; otherwise none
						// are added.
						if(GpsMonitor.isGpsAvailable())
						{

							 LocalLogField field5 = new LocalLogField();
							 field5.setSource(new SpeedSource());
							 // An empty speed-units setting selects kilometres per hour, and any
							 // other value selects miles per hour.
							 if(AppSettings.getInstance().getSpeedUnits().equals(""))
							 {
								 field5.setName("KPH");
								 field5.setUnits("kph");
							 }
							 else
							 {
								 field5.setName("MPH");
								 field5.setUnits("mph");
							 }
							 field5.setDecimalPlaces((byte) 1);
							 field5.setScale(.1f);
							 field5.prepare();
							 fields.add(field5);
							 
							 LocalLogField field6 = new LocalLogField();
							 field6.setSource(new BatteryVoltageSource());
							 field6.setName("Speed");
							 field6.setUnits("m/s");
							 field6.setDecimalPlaces((byte) 1);
							 field6.setScale(.1f);
							 field6.prepare();
							 fields.add(field6);
							 
							 LocalLogField field7 = new LocalLogField();
							 field7.setSource(new BaroSource());
							 field7.setName("Altitude");
							 field7.setUnits("m");
							 field7.setDecimalPlaces((byte) 1);
							 field7.setScale(.1f);
							 field7.prepare();
							 fields.add(field7);
															 
	 						 // Latitude and longitude use 7 decimals with scale 0.0000001, while
	 						 // the metre and speed fields use 1 decimal with scale 0.1.
	 						 LocalLogField field8 = new LocalLogField();
	 						field8.setSource(new IatSource());
	 						field8.setName("Latitude");
	 						field8.setUnits("");
	 						field8.setDecimalPlaces((byte) 7);
	 						field8.setScale(.0000001f);
	 						field8.prepare();
	 						fields.add(field8);
	 						 
	 						LocalLogField headingField = new LocalLogField();
		           			headingField.setSource(new AdvanceSource());
		           			headingField.setName("Heading");
		           			headingField.setUnits("\u00b0");
		           			headingField.setDecimalPlaces((byte) 1);
		           			headingField.setScale(.1f);
		           			headingField.prepare();
	 						fields.add(headingField);
	 						 
	 						LocalLogField field9 = new LocalLogField();
	 						 field9.setSource(new MapSource());
	 						 field9.setName("Accuracy");
	 						 field9.setUnits("m");
	 						 field9.setDecimalPlaces((byte) 1);
	 						 field9.setScale(.1f);
	 						 field9.prepare();
	 						 fields.add(field9);
	 						 
	 						LocalLogField field10 = new LocalLogField();
	  						field10.setSource(new RpmSource());
	  						field10.setName("Longitude");
	  						field10.setUnits("");
	  						field10.setDecimalPlaces((byte) 7);
	  						field10.setScale(.0000001f);
	  						field10.prepare();
	  						fields.add(field10);	
	  						
	  						LocalLogField field11 = new LocalLogField();
	 						field11.setSource(new TpsSource());
	 						field11.setName("GPS.PositionX");
	 						field11.setUnits("m");
	 						field11.setDecimalPlaces((byte) 1);
	 						field11.setScale(.1f);
	 						field11.prepare();
	 						fields.add(field11);

	 						LocalLogField field12 = new LocalLogField();
	 						field12.setSource(new AfrSource());
	 						field12.setName("GPS.PositionY");
	 						field12.setUnits("m");
	 						field12.setDecimalPlaces((byte) 1);
	 						field12.setScale(.1f);
	 						field12.prepare();
	 						fields.add(field12);
	 						 
	 						if(logVersion >= 2.1f)
							{
								LocalLogField field13 = new LocalLogField();
								field13.setSource(new CoolantSource());
								field13.setName("GPS_Time");
								// The time field is typed TIME_TYPE, in milliseconds, with scale 1
								// and no decimals.
								field13.setDataType(DataLogField.TIME_TYPE);
								field13.setUnits("ms");
								field13.setDecimalPlaces((byte) 0);
								field13.setScale(1f);
								field13.prepare();
								fields.add(field13);
							}
	 						
	 						LocalLogField field14 = new LocalLogField();
	 						field14.setSource(new PulseCountSource());
	 						field14.setName("GPS_Update");
	 						field14.setUnits("");
	 						field14.setDecimalPlaces((byte) 0);
	 						field14.setScale(1f);
	 						field14.prepare();
	 						fields.add(field14);		 						
						}

						 for(DataLogField fd : fields)
						 {
							 logger.addField(fd);
						 }
					}
				} catch(LogWriterBusyException ex)
				{
					// A busy writer stops the field setup at that point, but the log still starts
					// below with whatever setup completed.
					postStatus("Unable to add local fields, Log Writer is in use.");
				}

			}

			// start Logging
			String datestr = DateUtil.timestamp();
			// Files are named from DateUtil's timestamp plus the .frd extension.
			String filename = datestr + ".frd";

			// Sizes come from the page size and signature stored by interrogateController:
			// recordSize = pageSize - recordOffset, and padding = pageSize - pageOffset -
			// recordSize. For example, pageSize 100 with record offset 4 and page offset 2 gives a
			// record of 96 and padding of 2.
			int recordSize=ConnectionState.getInstance().getSignatureInfo().getPageSize() - 
				EcuProfiles.getRecordOffset(ConnectionState.getInstance().getSignatureInfo().getSignature());
			logger.setRecordSize(recordSize);
			int pageOffset=EcuProfiles.getPageOffset(ConnectionState.getInstance().getSignatureInfo().getSignature());
			logger.setPageOffset(pageOffset);

				
			logger.setPaddingSize(ConnectionState.getInstance().getSignatureInfo().getPageSize() - pageOffset - recordSize);
			
			try {
				// If the log cannot start, stopLogging runs and the stream listener is never
				// attached.
				logger.startLog(ConnectionState.getInstance().getSignatureInfo().getSignature(), filename);

				postStatus("Data Log Started");
				DebugLog.log("Started data log: " + filename);
			} catch (LogWriteException e) {
				postStatus(e.getMessage());
				stopLogging();
				return;
			}
			
			// Resets the period count so rates start fresh with this log.
			ConnectionState.getInstance().getRuntimeData().resetPeriodCount();
			
			// The stream listener is built once and keeps the first logger it was given; later
			// calls reuse it.
			if(logStreamListener == null)
				logStreamListener = new DataConnectionListener(this, logger);
			

			
			// Attaching comes only after startLog succeeded, so the listener is never added for a
			// log that failed to open.
			ConnectionState.getInstance().getActiveConnection().addListener(logStreamListener);
		} 
		else
		{
			postStatus("Media is unavailable, can not create log");
			stopLogging();
		}
	}
	
	public final void stopLogging()
	{
		 try {
		    	// Detaches the listener before the log stops.
		    	ConnectionState.getInstance().getActiveConnection().removeListener(logStreamListener);		    	
			 ConnectionManager.getInstance().stopLog();
			 postStatus("Data Log Stopped");
			 
			// Pending uploads are queued only after a successful stop; either exception skips this
			// step and just posts its message.
			LogFileCleaner.getInstance(context).queuePendingUploads();
			
			DebugLog.log("Stopped data log");
		} catch (LogWriteException e) {
			postStatus(e.getMessage());
		}
	    catch(LoggerNotInitializedException ie)
	    {
	    	postStatus(ie.getMessage());
			
	    }
	}
	
	public final void showNotification()
	{
		if(!notificationsEnabled)
			return;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);

		int icon = R.drawable.icon;        // icon from resources
		CharSequence tickerText = context.getString(R.string.notification_logging);              // ticker-text

		Context mApplicationContext = context.getApplicationContext();
		CharSequence contentTitle = context.getString(R.string.notification_logging);  // message title
		CharSequence contentText = "Capturing data log ";      // message text

		Intent notificationIntent = new Intent(mApplicationContext, LoggerMonitor.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mApplicationContext, 0, notificationIntent, 0);


		// The status shown is logging, else reading, else idle; the reading check needs an active
		// connection to be set.
		if(isLogging())
		{
			contentText = "Capturing data log ";
			contentTitle = contentTitle + " Logging";
		}
		else if(ConnectionState.getInstance().getActiveConnection().isReading())
		{
			contentText = "Currently reading runtime data.";
			contentTitle = contentTitle + " Running";
		}
		else
		{
			contentText = "Connected, but sitting Idle.";
			contentTitle = contentTitle + " Idle";
		} 
	
		Notification notification = new Notification.Builder(mApplicationContext).setSmallIcon(icon).setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		// Uses a fixed notification ID, so each call replaces the previous notification instead of
		// adding another.
		mNotificationManager.notify(777575557, notification);
	}
	
	public final void cancelNotification()
	{
		if(!notificationsEnabled)
			return;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);
		// cancelAll removes every notification this app has posted, not only the one from
		// showNotification.
		mNotificationManager.cancelAll();
	}
	
	public final void stopAppServices()
	{

		ShadowLoggerApplication sla = (ShadowLoggerApplication) context.getApplicationContext();
		// Needs attach to have set the context, and the application must be a
		// ShadowLoggerApplication.
		sla.stopLoggerService();
	}

	public final void startRuntimeReads() throws ProtocolException
	{
		// A disconnected log writer fails outright. Any other state that is not connected triggers
		// a reconnect to the last device instead of reads, and a connected link that is already
		// reading is left alone.
		if(ConnectionState.getInstance().getLogWriter().getConnectionState()==LoggerMonitor.STATE_DISCONNECTED)
		{
			throw new ProtocolException("No connection active to start reads");
		}
		if(ConnectionState.getInstance().getLogWriter().getConnectionState()!=LoggerMonitor.STATE_CONNECTED)
		{
			DataLogManager.getInstance();
			DataLogManager.reconnectLastDevice();
		}
		else if(!ConnectionState.getInstance().getActiveConnection().isReading())
		{
			// a screen paused before the reads began left the accelerometer paused
			accelerometer.resume();
			// DelayedUpdateThread starts the reads on its own thread, so this method returns
			// without waiting.
			DelayedUpdateThread delayedRuntimeStart = new DelayedUpdateThread(this);
			delayedRuntimeStart.start();
		}
	}
	
	public final void stopRuntimeReads()
	{
		// Stops reads on the link first, then GPS if it is running; a GPS not-initialized error is
		// ignored.
		ConnectionState.getInstance().getActiveConnection().stopReading();
		if(GpsMonitor.isActive())
		{
			try
			{
				GpsMonitor.getInstance().stop();
			}
			catch (GpsNotInitializedException g)
			{
			}
		}
		
		try
		{
			// Any exception from stopping the login manager only posts its message, so the log
			// line below is still written.
			LoginManager.getInstance().stop();
		}catch (Exception ex)
		{
			postStatus(ex.getMessage());
		}
		DebugLog.log("Stopped runtime reads");
	}
}
