/*
 * HTTP verbs passed to HttpRequest.execute; only GET and POST are acted on.
 */
package com.solveVan.webservice;

public enum HttpMethod {
	
	GET, 
	POST, 
	PUT, 
	DELETE

}
