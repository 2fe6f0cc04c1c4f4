package com.bravimex.robotmanager.network;

public class BravimexMessage extends Message{
	
	public BravimexMessage(String message, boolean shouldAnswer, int ack) {
		super(message, shouldAnswer, ack);
	}


	/**
	 * Add every field of that are send by socket for communication
	 * @return Information to send by socket
	 */
	@Override
	public String toMessageString() {
		
		// Adds a "|" terminator: "MOV12" becomes "MOV12|".
		return super.toMessageString()+"|";
		
	}
	
}
