package com.solveVan.upload;

/**
 * An exception to be throw by log upload classes.
 */
public final class UploadException extends Exception {
	/**
	 * Thrown by LogUploader.upload when no response arrives. The worker then requeues the file.
	 */
	public UploadException(String iMsg) {
		super(iMsg);
	}
}
