/*
 * Callbacks for sign-in, sign-out and update events; none returns a value.
 */
package com.solveVan.frdlogger;

public interface LoggerCallbacks
{
    void onSignedIn();
    
    void onSignedOut();
    
    void onUpdate();
}
