package com.solveVan.frdlogger;

import com.solveVan.webservice.AuthenticationException;

/**
 * The owner sets userId and password before start; otherwise authenticate receives nulls.
 */
final class ConnectThread extends Thread
{
	String userId = null;
	String password=null;
	final LoginManager owner;
	public ConnectThread(LoginManager manager)
	{
		super();
		owner=manager;
		userId = null;
		password=null;
	}

	@Override
    public final void run()
    {
		try
		{
			owner.authenticate(userId, password, false);
		} 
		catch (AuthenticationException e) {
		}
    }
}
