package com.solveVan.frdlogger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service Class for ShadowLogger  
 *
 */
public class ShadowLoggerService extends Service{

	boolean started = false;
	ConnectionState connectionState = null;
	
	/**
	 * Returned when called from the Android system
	 */
   private final IBinder binder = new LocalBinder(this);
   
	/**
	 * (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	  /**
	 * (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Keeps a reference to the shared connection state, which the application sets up.
		connectionState = ConnectionState.getInstance();
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The recreated
		// service receives a null intent.
		return START_STICKY;
	}
	
	
	
}
