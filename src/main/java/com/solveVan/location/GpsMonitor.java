/*
 * Keeps one process-wide GPS monitor that sends fixes from the phone's GPS, and optionally from an
 * external Bluetooth GPS, into a shared SpeedTracker. It turns the tracker's latest fix into
 * speed, position, altitude, offset and declination values. initialize() must run before
 * getInstance(); it builds the instance, which queries LocationManager and publishes zeroed status
 * channels. start() or startListening() register the tracker and this status listener, and stop()
 * or stopListening() remove them. The static active flag is shared with ProviderStateListener, and
 * onGpsStatusChanged publishes satellite counts.
 */
package com.solveVan.location;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;

import java.util.Iterator;

import com.solveVan.core.comm.BluetoothConnection;
import com.solveVan.core.debug.DebugLog;
import com.solveVan.datalog.DataPublisher;
import com.solveVan.datalog.config.ChannelKeys;

public final class GpsMonitor implements GpsStatus.Listener
{

	/**
	 * Created once by initialize(); getInstance() throws while it is null.
	 */
	private static GpsMonitor instance=null;
	LocationManager locationManager=null;
	LocationProvider gpsProvider=null;
	GeomagneticField geomagneticField=null;
	String bestProvider=null;
	GpsStatus gpsStatus=null;
	SpeedTracker speedTracker=new SpeedTracker();
	/**
	 * Static, so every instance and caller shares it; the start and stop paths and
	 * ProviderStateListener write it, and isActive() reads it.
	 */
	static boolean active=true;
	/**
	 * Cleared only when LocationManager has no GPS provider; from then on every initialize() call
	 * throws GpsUnavailableException.
	 */
	private static boolean gpsAvailable = true;
	
	ProviderStateListener providerListener = new ProviderStateListener(this);
	BluetoothGpsCallbacks bluetoothListener=new BluetoothGpsCallbacks(this);
	/**
	 * True between startListening() and stopListening(); satellite status events are ignored while
	 * it is false.
	 */
	private boolean monitoring = false;

	/**
	 * start() connects an external GPS only when this holds a non-null, non-empty MAC address.
	 */
	private String btAddress=null;


	/**
	 * The no-argument Handler binds to the looper of the thread that builds the monitor, so tasks
	 * posted by ProviderStateListener run on that thread.
	 */
	Handler handler= new Handler();

	
	/**
	 * Constructor for GpsMonitor.  Don't use directly, use the initialize()
	 * function to make it.
	 */
	private GpsMonitor(Context ctx)
	{
		locationManager = ( LocationManager )ctx.getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(false);
		// Passing false lets getBestProvider pick from disabled providers as well as enabled ones.
		bestProvider = locationManager.getBestProvider(criteria,false);
		gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
		// Missing GPS hardware turns off the whole feature, while a provider that exists but is
		// switched off only clears active.
		if(null==gpsProvider){
			//GPS Hardware not available
			gpsAvailable = false;
		} else if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			//GPS is turned off
			active=false;
		}

		// Both channels start at 0, so readers see no GPS until a status callback reports
		// otherwise.
		DataPublisher.getInstance().setValue(ChannelKeys.GPS_STATUS, 0.0);
		DataPublisher.getInstance().setValue(ChannelKeys.GPS_PROVIDER_ENABLED, 0.0);

		// Whatever the checks above found, active leaves the constructor false until start() or
		// startListening() sets it.
		active=false;
	}
	
	
	
	public final static GpsMonitor initialize(Context ctx) throws GpsException, GpsUnavailableException
	{
		// Later calls reuse the first instance and ignore the ctx they pass.
		if(instance==null)
			instance = new GpsMonitor(ctx);
		// A device without a GPS provider reports it, so callers turn the GPS features off.
		if(!gpsAvailable)
			throw new GpsUnavailableException();
		return instance;
	}
	
	
	public final static GpsMonitor getInstance() throws GpsNotInitializedException
	{
		if(instance==null)
			throw new GpsNotInitializedException("Initialize GpsLocationMonitor before using.");
		
		return instance;	
	}
	
	public static boolean isActive(){
		return active;
	}
	
	public static boolean isGpsAvailable(){
		return gpsAvailable;
	}
	
	/**
	 * Removes both location listeners from the Bluetooth service around the disconnect, then
	 * publishes the provider as disabled.
	 */
	private void disconnectBluetooth(){
		GpsConnectionService.INSTANCE.removeLocationListener(speedTracker);
		GpsConnectionService.INSTANCE.disconnect();
		GpsConnectionService.INSTANCE.removeLocationListener(providerListener);
        DataPublisher.getInstance().setValue(ChannelKeys.GPS_PROVIDER_ENABLED, 0.0);
	}
	
	public final void stop()
	{
		if( locationManager != null ) {
			locationManager.removeGpsStatusListener(this);
			locationManager.removeUpdates(speedTracker);
		}
		disconnectBluetooth();
		active=false;
	}

    /**
     * Starts listening to the device GPS and, when a Bluetooth address is set, to the external GPS.
     */
    public final void start(){
    	// Clearing the tracker first restarts the fix count and base location from this call.
    	speedTracker.reset();

        startListening();
        if(btAddress==null||btAddress.equals("")){
        	//No BT GPS connection configured, done.
        	return;
        } else { 	
	        try{
	            String address=btAddress;
	            BluetoothAdapter bt;
	            BluetoothDevice dev;
	            // address was just copied from btAddress, so a connected service takes the second
	            // branch and returns early, after startListening() has already set active.
	            if( GpsConnectionService.INSTANCE.isConnected() && !address.equals(btAddress))
	                disconnectBluetooth();
	
	            else if(GpsConnectionService.INSTANCE.isConnected() && address.equals(btAddress)){
	                DebugLog.debug("startExternalGps() ignoring, already talking to device: " + address);
	                 return;
	            }
	
	            try{
	                bt = BluetoothAdapter.getDefaultAdapter();
	                dev = bt.getRemoteDevice(address);
	                btAddress=address;
	            }catch(Exception e){
	                DebugLog.debug("Invalid BT MAC Address: " + address);
	                e.printStackTrace();
	                throw e;
	            }
	            BluetoothConnection connection = new BluetoothConnection();
	            connection.addListener(bluetoothListener);
	            connection.setDevice(dev);
	
	            // Both listeners are registered on the service before the connection is handed
	            // over and opened.
	            GpsConnectionService.INSTANCE.addLocationListener(speedTracker);
	            GpsConnectionService.INSTANCE.addLocationListener(providerListener);
	
	            GpsConnectionService.INSTANCE.setConnection(connection);

				GpsConnectionService.INSTANCE.connect();
	
	        }catch(Exception e){
	            DebugLog.log("Unable to connect to external GPS: " + btAddress);
	        }
        }


		// Also reached after a failure caught by the outer catch, because that catch only logs.
		active=true;
    }
	
	public final void startListening(){
    	speedTracker.reset();

		DataPublisher.getInstance().setValue(ChannelKeys.GPS_STATUS, 0.0);

		locationManager.addGpsStatusListener(this);
		// Asks for GPS fixes with a 50 ms minimum interval and no minimum distance, delivered to
		// the tracker.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 50L, 0.0f, speedTracker);
		active=true;
		monitoring = true;
	}
	
	public final void stopListening(){
		if (locationManager!=null){
			locationManager.removeGpsStatusListener(this);
			locationManager.removeUpdates(speedTracker);
		}
		// active stays true while the Bluetooth GPS service is still connected, because the
		// tracker is still registered there.
		if(GpsConnectionService.INSTANCE.isConnected()){
			active=true;
		}else{
			active =false;
		}
		monitoring = false;
	}
	
	/**
	 * Returns current speed in meters per second.
	 */
	public final float getSpeed()
	{
		// Speed is taken directly from the latest fix in metres per second, or 0 without a fix.
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getSpeed();
		else
			return 0;
	}
		
	
	public final float getSpeedMph()
	{		
		// Converts metres per second to mph, so 10 m/s gives about 22.37 mph.
		return getSpeed()*2.23693629f;
	}
	
	
	public final float getSpeedKmh()
	{
		// Converts metres per second to km/h, so 10 m/s gives 36 km/h.
		return getSpeed()*3.6f;		
	}
	
	
	public final double getLongitude()
	{		
		// NaN marks a missing fix here because 0 is a valid coordinate.
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getLongitude();
		else
			return Double.NaN;
	}
	
	
	public final double getLatitude()
	{
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getLatitude();
		else
			return Double.NaN;
	}
	
	public final double getAccuracy()
	{
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getAccuracy();
		else
			return Double.NaN;
	}

	public final long getFixTime()
	{
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getTime();
		else
			return 0;
	}

	public final float getNorthOffset()
	{
		float n=0;
		// Needs a base location, which the tracker takes from the sixth fix after a reset; until
		// then the offset is 0.
		if(speedTracker.hasFix() && speedTracker.getBaseLocation()!=null){
			double distance = speedTracker.getCurrentLocation().distanceTo(speedTracker.getBaseLocation());
			// The bearing runs from the base toward the current fix, converted from degrees to
			// radians. Example: 100 m at bearing 0 gives north 100, east 0.
			n = (float) (distance * Math.cos(2*Math.PI*speedTracker.getBaseLocation().bearingTo(speedTracker.getCurrentLocation())/360));
		}
		return n;
	}

	public final float getEastOffset()
	{
		float e=0;
		if(speedTracker.hasFix() && speedTracker.getBaseLocation()!=null){
			double distance = speedTracker.getCurrentLocation().distanceTo(speedTracker.getBaseLocation());
			// Same split as the north offset but using sine, so 100 m at bearing 90 gives east 100
			// and north near 0.
			e = (float) (distance * Math.sin(2*Math.PI*speedTracker.getBaseLocation().bearingTo(speedTracker.getCurrentLocation())/360));
		}
		return e;
	}
	
	public final double getAltitudeFeet()
	{
		// Converts metres to feet, so 100 m gives about 328.08 ft.
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getAltitude() * 3.28083992f;
		else
			return 0;		
	}
	
	
	public final double getAltitude()
	{
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getAltitude();
		else
			return 0;		
	}
	
	public final float getBearing()
	{
		if(speedTracker.hasFix())
			return speedTracker.getCurrentLocation().getBearing();
		else
			return 0;		
	}	
	
	public final int getFixCount()
	{
		if(speedTracker!=null)
			return speedTracker.getFixCount();
		else
			return 0;
	}

	public final float getMagneticDeclination(){
		if ( gpsAvailable ){
			if(speedTracker.hasFix()){
				// The field is built once, from the first fix seen here, and reused afterwards;
				// later movement and tracker resets do not rebuild it.
				if(geomagneticField==null){
					geomagneticField = new GeomagneticField(Double.valueOf(getLatitude()).floatValue(),Double.valueOf(getLongitude()).floatValue(), Double.valueOf(getAltitude()).floatValue(),System.currentTimeMillis());
				}
				return geomagneticField.getDeclination();
			}

		}

		return 0f;

	}



	@Override
	public final void onGpsStatusChanged(int event) {
		if (event==GpsStatus.GPS_EVENT_STOPPED){
			DataPublisher.getInstance().setValue(ChannelKeys.GPS_STATUS,0.0);
			DataPublisher.getInstance().setValue(ChannelKeys.GPS_PROVIDER_ENABLED, 0.0);
		}

		// Satellite events count only while monitoring. Passing the previous GpsStatus lets
		// LocationManager refill it instead of creating a new one.
		if (event==GpsStatus.GPS_EVENT_SATELLITE_STATUS && locationManager!=null && monitoring){

			gpsStatus = locationManager.getGpsStatus(gpsStatus);

			if(gpsStatus!=null){
				//Count the satellites used in the current fix
				int qualitySats = 0;
				Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();
				while(it.hasNext()){
					GpsSatellite s = it.next();
					// Only satellites used in the fix are counted, so 9 visible with 6 used
					// publishes 6.
					if(s.usedInFix())
						qualitySats++;
				}
				DataPublisher.getInstance().setValue(ChannelKeys.SATELLITES,qualitySats);

			}
		}
	}

	
}
