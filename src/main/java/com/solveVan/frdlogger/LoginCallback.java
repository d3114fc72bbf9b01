/*
 * Authentication hook: true means accepted, false means rejected, and the exception carries a
 * message for other failures.
 */
package com.solveVan.frdlogger;

import com.solveVan.webservice.AuthenticationException;

public interface LoginCallback
{
    boolean authenticate(final String userId, final String password, final boolean remember) throws AuthenticationException;
}
