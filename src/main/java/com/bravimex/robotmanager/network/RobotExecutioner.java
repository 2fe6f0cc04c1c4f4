/*
 * Contract for sending a Message to a robot and releasing the connection.
 */
package com.bravimex.robotmanager.network;

public interface RobotExecutioner {

	public boolean sendMessage(Message msg);
	public void closeResources();
}
