/*
 * Holds, as one shared object, the Bluetooth adapter, protocol handler, log writer, active link,
 * device name and MAC, a connection-enabled flag, a packet rate counter and the controller's
 * signature info, so the logger's classes can reach them through getInstance. It is also the
 * callback for the active link: setActiveConnection moves its registration from the old link to
 * the new one, and each received packet or failed read then updates the rate counter. Values must
 * be set before callers such as DataLogManager use them, since the getters do no checking.
 */
package com.solveVan.frdlogger;

import android.bluetooth.BluetoothAdapter;

import com.solveVan.core.comm.ConnectionCallback;
import com.solveVan.core.comm.EcuInfo;
import com.solveVan.frdlogger.bluetooth.BluetoothLink;
import com.solveVan.frdlogger.bluetooth.FrdLogWriter;
import com.solveVan.frdlogger.bluetooth.ProtocolHandler;

public final class ConnectionState implements ConnectionCallback
{
    private static ConnectionState instance = null;
	private String deviceAddress=null;
	private FrdLogWriter logWriter=null;
	private BluetoothAdapter bluetoothAdapter=null;
	private BluetoothLink activeConnection=null;
	private ProtocolHandler protocol=null;
	/**
	 * Starts true, and nothing in this class reads it except the getter.
	 */
	private boolean connectionEnabled=true;
	private String deviceMac=null;
	private RateCounter runtimeData = new RateCounter();
	private EcuInfo signatureInfo = new EcuInfo();
    
        private ConnectionState() 
	{

	}
    
    public static ConnectionState getInstance()
    {
        if(instance == null)
        {
            instance = new ConnectionState();
        }
        return instance;
    }

    public final void setBluetoothAdapter(BluetoothAdapter adapter)
    {
    	bluetoothAdapter = adapter;
    }
    public final void setProtocol(ProtocolHandler proto)
    {
    	protocol=proto;
    }
    
    public final void setLogWriter(FrdLogWriter writer)
    {
    	logWriter = writer;
    }
    
    /**
     * Registration moves to the new link and the counter restarts, so rates never mix two links.
     * The link must not be null, because addListener is called on it. instance is this object,
     * since getInstance is the only place an instance is created.
     */
    public final void setActiveConnection(BluetoothLink link)
    {
    	if(this.activeConnection != null)
    	{
    		activeConnection.removeListener(instance);
    	}
		activeConnection = link;
		link.addListener(instance);
		runtimeData.reset();
    }
    
    public final void setDeviceAddress(String address)
    {
    	deviceAddress = address;
    }
    
    public final void setConnectionEnabled(boolean conn)
    {
    	connectionEnabled = conn;
    }

	@Override
	public final void onPacketReceived(byte[] data)
	{
		// Each packet counts once, and the current time in milliseconds feeds the rate
		// calculation.
		runtimeData.incrementPrimaryCount();
		runtimeData.updateRate(System.currentTimeMillis());
	}

	@Override
	public final void onReadFailed()
	{
		// Every failed read increments the failure count, not the primary count.
		runtimeData.incrementFailureCount();
	}

	/**
	 * Does nothing, because only packets and failures are tracked.
	 */
	@Override
	public final void onReadingStarted()
	{
		
	}

	@Override
	public final void onReset()
	{
		
	}
	
	public final void setDeviceMac(String mac)
	{
		deviceMac = mac;
	}

	public final String getDeviceAddress()
	{
		return deviceAddress;
	}

	public final FrdLogWriter getLogWriter()
	{
		return logWriter;
	}

	public final BluetoothAdapter getBluetoothAdapter()
	{
		return bluetoothAdapter;
	}
	
	public final BluetoothLink getActiveConnection()
	{
		return activeConnection;
	}
	
	public final ProtocolHandler getProtocol()
	{
		return protocol;
	}
	
	public final boolean isConnectionEnabled()
	{
		return connectionEnabled;
	}
	
	public final String getDeviceMac()
	{
		return deviceMac;
	}

	public final RateCounter getRuntimeData()
	{
		return runtimeData;
	}
	
	public final EcuInfo getSignatureInfo()
	{
		return signatureInfo;
	}
}
