/*
 * SAX handler that reads a userchangeresult XML document into a UserChangeResult. startElement
 * resets the shared text buffer and creates the result on the root element, characters collects
 * text, and endElement stores the collected text by the closing element's local name. parse
 * returns null when any exception is raised while parsing, and also when no userchangeresult
 * element appears.
 */
package com.solveVan.webservice;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class UserChangeResultParser extends DefaultHandler {

	private UserChangeResult result;
	private StringBuffer textBuffer = new StringBuffer();

	public final UserChangeResult parse(String respStr) {

		try {

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness is needed for localName to be filled, which all the name checks
			// below rely on.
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
			return result;

		} catch (Exception e) {
		
			e.printStackTrace();
			return null;
		
		}

	}

	/* External entities resolve to empty content. */
	@Override
	final public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	final public void characters(char[] ch, int start, int length) {
		// Text can arrive in several chunks per element, hence the append.
		textBuffer.append(ch, start, length);

	}

	@Override
	final public void endElement(String uri, String localName, String qName) {
		if (localName.equals("longMessage")) {
			// Values are stored verbatim, including any whitespace or newlines inside the element.
			this.result.setLongMessage(this.textBuffer.toString());
		} else if (localName.equals("result")) {
			this.result.setResult(this.textBuffer.toString());
		} else if (localName.equals("shortMessage")) {
			this.result.setShortMessage(this.textBuffer.toString());
		}

	}

	@Override
	final public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Resetting at each start tag keeps text from earlier siblings or from the root out of the
		// next element's value.
		this.textBuffer.setLength(0);
		if (localName.equals("userchangeresult")) {
			this.result = new UserChangeResult();
		}
	}
}
