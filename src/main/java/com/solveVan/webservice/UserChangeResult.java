/*
 * Result of a user change call as filled in by UserChangeResultParser: a result string, with
 * SUCCESSFUL and FAILED provided as constants, plus short and long messages. The defaults describe
 * success, so any element absent from the response keeps a success value.
 */
package com.solveVan.webservice;

public final class UserChangeResult {

	public static String SUCCESSFUL = "Successful";
	public static String FAILED = "Failed";

	private String result = SUCCESSFUL;
	private String shortMessage = "Completed Successfully";
	private String longMessage = "";

	final public String getResult() {
		return result;
	}

	final public void setResult(String result) {
		this.result = result;
	}

	final public String getShortMessage() {
		return shortMessage;
	}

	final public void setShortMessage(String shortMessage) {
		this.shortMessage = shortMessage;
	}

	final public String getLongMessage() {
		return longMessage;
	}

	final public void setLongMessage(String longMessage) {
		this.longMessage = longMessage;
	}

}
