/*
 * An IOException that wraps a cause and holds an error code mapped to fixed English messages.
 * getMessage picks the text for the code and otherwise falls back to the superclass message, which
 * the constructor leaves null. errorCode starts at -1 and no member of this class changes it.
 */
package com.evrinex.gallery.image;

import com.evrinex.gallery.StringIds;

import java.io.IOException;

public class ImageSaveException extends IOException {

	private int errorCode = -1;
	/**
	 * The cause is kept in its own field because super() is called without one; getCause returns
	 * this field.
	 */
	private Throwable cause;
	
	public ImageSaveException(Throwable cause) {
		super();
		this.cause = cause;
	}
	
	@Override
	public Throwable getCause() {
		return cause;
	}
	
	
	@Override
	public String getLocalizedMessage() {
		// Throwable's own message is null here, so this falls to Throwable's getLocalizedMessage,
		// which calls the overridden getMessage and so still yields the custom text.
		String message = super.getMessage();
		return (message == null)? super.getLocalizedMessage() : message;
	}
	
	
	@Override
	public String getMessage() {
		// Custom error messages are defined here.
		String message = null;
		// The code is compared against StringIds values; no match leaves message null, and the
		// superclass message is used.
		if (errorCode == StringIds.error_mkdir) {
			message = "Cannot create the save directory. Please make sure there is free storage space and the path is available to be written to.";
		} else if (errorCode == StringIds.error_create_file) {
			message = "Cannot create the save file. Please make sure there is free storage space and the path is available to be written to.";
		} else if (errorCode == StringIds.error_save_image) {
			message = "Cannot save the image. Please make sure there is free storage space and the path is available to be written to.";		
		} else if (errorCode == StringIds.error_out_of_memory) {
			message = "Application run out of memory. Please try smaller sizes to save.";
		}
		return (message == null)? super.getMessage() : message; 
	}
}
