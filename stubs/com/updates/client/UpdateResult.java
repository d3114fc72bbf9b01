/*
 * Stand-in for the update-check library's result (the library cannot be had). Written from how
 * UpdateCheckThread reads it.
 */
package com.updates.client;

/**
 * The update service's answer: a status and a message for the user.
 * Status 0 none, 1 newer version available, 2 update required (older than the minimum),
 * 4 this version is withdrawn (the app closes).
 */
public final class UpdateResult {

	private final int status;
	private final String message;

	public UpdateResult(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
