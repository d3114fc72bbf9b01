/*
 * SAX handler that turns the XML body of a login response into an AuthenticationResult. parse
 * installs this object as both content handler and entity resolver and runs the parser over the
 * string. startElement clears the shared text buffer and creates the result on the
 * authenticationresponse element, characters collects text, and endElement copies the collected
 * text into the field named by the closing element's local name. Any exception during parsing is
 * printed and turned into a null return.
 */
package com.solveVan.webservice;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class AuthenticationResultParser extends DefaultHandler {

	private AuthenticationResult authentication;
	private StringBuffer textBuffer = new StringBuffer();

	public final AuthenticationResult parse(String respStr) {

		try {

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness is what fills localName in the callbacks; without it the
			// element-name checks below would see empty local names.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/*
			 * Use this handler as the XML-Reader's content handler and entity resolver
			 */

			xr.setContentHandler(this);
			xr.setEntityResolver(this);

			/*
			 * Parse the xml-data from the response string.
			 */

			InputSource is = new InputSource(new StringReader(respStr));
			xr.parse(is);
			/* Parsing has finished. */

			/* This handler now provides the parsed data to us. */
			return authentication;

		} catch (Exception e) {
		
			e.printStackTrace();
			return null;
			/* Parsing Exception */
		}

	}

	/* External entities resolve to empty content. */
	@Override
	final public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	final public void characters(char[] ch, int start, int length) {
		// One text node may arrive in several characters calls, so the pieces are appended rather
		// than assigned.
		textBuffer.append(ch, start, length);

	}

	@Override
	final public void endElement(String uri, String localName, String qName) {
		if (localName.equals("authenticated")) {
			// Boolean.parseBoolean gives true only for a case-insensitive "true", so padding
			// whitespace around the value yields false.
			this.authentication.setAuthenticated(Boolean.parseBoolean(this.textBuffer.toString()));
			
		} else if (localName.equals("authenticationServer")) {
			this.authentication.setAuthenticationServer(this.textBuffer.toString());
			
		} else if (localName.equals("expirationTime")) {
			// Expects date and time with milliseconds and a numeric zone offset such as +0000;
			// text in another form is printed and leaves expirationTime null.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			try {
				this.authentication.setExpirationTime(dateFormatter.parse(this.textBuffer.toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (localName.equals("sessionId")) {
			this.authentication.setSessionId(this.textBuffer.toString());
			
		} else if (localName.equals("userId")) {
			this.authentication.setUserId(this.textBuffer.toString());
		}


	}

	@Override
	final public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing at every start tag means that at a leaf element's end the buffer holds only
		// that element's own text.
		this.textBuffer.setLength(0);
		if (localName.equals("authenticationresponse")) {
			this.authentication = new AuthenticationResult();
		}
	}
	
}
