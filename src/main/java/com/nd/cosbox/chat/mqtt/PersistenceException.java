package com.nd.cosbox.chat.mqtt;

/**
 * Checked exception that carries only a message, with no cause.
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = 5326458803268855071L;

	/**
	 * Construct a PersistenceException
	 * 
	 * @param message the details of the exception
	 */
	public PersistenceException(String message) {
		super(message);
	}

}
