/*
 * Holds the single web session: its id, user and expiry time. authenticate asks the service
 * outside the lock, then records the session under it. signIn either starts a ConnectThread with
 * the saved credentials or posts the login dialog. getAuthToken and isSignedIn drop a session once
 * its expiry has passed. Session changes reach the registered LoggerCallbacks through
 * notifyListeners, which runs after the lock is released.
 */
package com.solveVan.frdlogger;

import com.solveVan.upload.SessionProvider;
import com.solveVan.webservice.AuthenticationException;
import com.solveVan.webservice.AuthenticationResult;
import com.solveVan.webservice.Authenticator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The one web session. Listeners hear onSignedIn when signed in, onSignedOut when signed off and
 * onUpdate when the session is replaced while signed in.
 */
public final class LoginManager implements SessionProvider, LoginCallback
{
	private static LoginManager instance = null;

	private String sessionId = null;
	private String userId = null;
	private Date expirationTime = null;
	/* The pending background sign-in, null when there is none. */
	private ConnectThread connectThread = null;
	/**
	 * Raw list of LoggerCallbacks, guarded by this.
	 */
	private final List listeners = new ArrayList();

	private LoginManager()
	{
	}

	public static synchronized LoginManager getInstance()
	{
		if(instance == null)
			instance = new LoginManager();
		return instance;
	}

	/**
	 * Asks the authentication service; blocks, so call it off the UI thread. False when the
	 * service turns the user down.
	 */
	@Override
	public final boolean authenticate(final String user, final String password, final boolean remember) throws AuthenticationException
	{
		// Called before the lock is taken, so a slow service does not block getSessionId or the
		// listener methods meanwhile.
		AuthenticationResult result = Authenticator.authenticate(user, password);
		boolean wasSignedIn;
		synchronized(this)
		{
			// A background sign-in dropped by stop() keeps nothing.
			if(Thread.currentThread() instanceof ConnectThread && Thread.currentThread() != connectThread)
				return false;
			// A null result, a refusal or a missing session id all leave the current session as it
			// was.
			if(result == null || !result.isAuthenticated() || result.getSessionId() == null)
				return false;
			// Chooses the event below: a first sign-in notifies onSignedIn, and replacing a
			// session while signed in notifies onUpdate.
			wasSignedIn = sessionId != null;
			sessionId = result.getSessionId();
			userId = user;
			expirationTime = result.getExpirationTime();
		}
		if(remember)
		{
			// Saved only after a successful sign-in, so later signIn calls can sign in in the
			// background.
			AppSettings.getInstance().setSavedUserId(user);
			AppSettings.getInstance().setSavedPassword(password);
		}
		if(wasSignedIn)
			notifyListeners(2);
		else
			notifyListeners(0);
		return true;
	}

	/**
	 * With saved credentials signs in on a background thread, otherwise shows the login dialog.
	 */
	public final void signIn() throws AuthenticationException
	{
		String user = AppSettings.getInstance().getSavedUserId();
		String password = AppSettings.getInstance().getSavedPassword();
		// Both values must be non-null, since length() is called on them. An empty user or
		// password sends the user to the dialog.
		if(user.length() > 0 && password.length() > 0)
		{
			synchronized(this)
			{
				// A sign-in already running is left alone, so repeated calls start at most one
				// thread.
				if(connectThread != null && connectThread.isAlive())
					return;
				connectThread = new ConnectThread(this);
				connectThread.userId = user;
				connectThread.password = password;
				connectThread.start();
			}
		}
		else
		{
			DataLogManager.getInstance().postDialog();
		}
	}

	/**
	 * False once the session has expired; the session is then dropped, as getAuthToken does.
	 */
	public final boolean isSignedIn()
	{
		try
		{
			// An expired session makes getAuthToken call logOff, so listeners hear onSignedOut
			// before this returns false.
			return getAuthToken() != null;
		}
		catch(AuthenticationException e)
		{
			return false;
		}
	}

	public final void logOff()
	{
		synchronized(this)
		{
			// With no session there is no event, so onSignedOut fires once per session.
			if(sessionId == null)
				return;
			sessionId = null;
			userId = null;
			expirationTime = null;
		}
		notifyListeners(1);
	}

	/**
	 * Null when not signed in.
	 */
	@Override
	public final synchronized String getSessionId()
	{
		return sessionId;
	}

	/**
	 * The session token, null when not signed in. A session past its expiration time is dropped
	 * and the call throws.
	 */
	public final String getAuthToken() throws AuthenticationException
	{
		String token;
		synchronized(this)
		{
			token = sessionId;
			// A null expiration time never expires. An expiry equal to now counts as passed,
			// because after() is false then.
			if(token == null || expirationTime == null || expirationTime.after(new Date()))
				return token;
		}
		logOff();
		throw new AuthenticationException("Session expired, please sign in again.");
	}

	/**
	 * Drops a pending background sign-in; its result is not kept.
	 */
	public final synchronized void stop()
	{
		// The running thread is not interrupted. Its authenticate call completes and then discards
		// the result, and a later signIn can start a new thread.
		connectThread = null;
	}

	public final synchronized void addListener(LoggerCallbacks listener)
	{
		// contains uses equals, so a listener added twice is still called once.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public final synchronized void removeListener(LoggerCallbacks listener)
	{
		listeners.remove(listener);
	}

	/* 0 signed in, 1 signed off, 2 other change. */
	private void notifyListeners(int event)
	{
		List copy;
		synchronized(this)
		{
			// Callbacks run on the copy outside the lock, so they can add or remove listeners or
			// call back into this object without deadlock or ConcurrentModificationException.
			copy = new ArrayList(listeners);
		}
		Iterator it = copy.iterator();
		while(it.hasNext())
		{
			LoggerCallbacks listener = (LoggerCallbacks) it.next();
			if(event == 0)
				listener.onSignedIn();
			else if(event == 1)
				listener.onSignedOut();
			else
				listener.onUpdate();
		}
	}
}
