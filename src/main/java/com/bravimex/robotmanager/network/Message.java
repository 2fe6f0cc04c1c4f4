package com.bravimex.robotmanager.network;

public class Message {
	/**
	 * Message to send in socket format	
	 */
	protected String message;
	/**
	 * Flag to notify if it should wait for response
	 */
	protected boolean shouldAnswer;
	/**
	 * Acknowledgment identifier
	 */
	protected int ack;

	/**
	 * Leaves message null, shouldAnswer false and ack 0.
	 */
	public Message() {
	}

	public Message(String message, boolean shouldAnswer, int ack) {
		this.message = message;
		this.shouldAnswer = shouldAnswer;
		this.ack = ack;
	}

	/**
	 * Add every field of that are send by socket for communication
	 * @return Information to send by socket
	 */
	public String toMessageString() {
		// Appends the ack to the text: message "MOV" with ack 12 gives "MOV12". If message is
		// null, the StringBuilder constructor throws NullPointerException.
		StringBuilder buf = new StringBuilder(message);
		buf.append(ack);
		return buf.toString();
	}
	
	/**
	 * Check the intern state 
	 * @return true if should receive response, false in other case
	 */
	public boolean shouldRespond() {
		// Returns the same field as isShouldAnswer().
		return shouldAnswer;
	}
	
	/**
	 * Get the acknowledgment identifier
	 * @return acknowledgment identifier
	 */
	public int getAck() {
		return ack;
	}

	/**
	 * Get contained message
	 * @return contained message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Set contained message
	 * @param message contained message 
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Check the intern state 
	 * @return true if should receive response, false in other case
	 */
	public boolean isShouldAnswer() {
		return shouldAnswer;
	}

	/**
	 * Set the intern state 
	 * @param shouldAnswer true if should receive response, false in other case
	 */
	public void setShouldAnswer(boolean shouldAnswer) {
		this.shouldAnswer = shouldAnswer;
	}

}
