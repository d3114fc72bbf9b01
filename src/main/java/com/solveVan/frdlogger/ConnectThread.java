package com.solveVan.frdlogger;

import com.solveVan.webservice.AuthenticationException;

/**
 * The owner sets address and name before start; otherwise authenticate receives nulls.
 */
final class ConnectThread extends Thread
{
	String address = null;
	String name=null;
	final LoginManager owner;
	public ConnectThread(LoginManager manager)
	{
		super();
		owner=manager;
		address = null;
		name=null;
	}

	@Override
    public final void run()
    {
		try
		{
			owner.authenticate(address, name, false);
		} 
		catch (AuthenticationException e) {
		}
    }
}
