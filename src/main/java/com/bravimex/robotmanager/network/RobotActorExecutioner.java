/*
 * Opens a TCP connection to the robot when constructed and writes each message's toMessageString
 * to it, adding no delimiter of its own. sendMessage returns true only when the write succeeded
 * and the message expects no reply. It is synchronized so that messages sent from several
 * PlayPlace threads at once do not interleave.
 */
package com.bravimex.robotmanager.network;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RobotActorExecutioner implements RobotExecutioner{
	protected Socket comm;
	protected BufferedWriter out;
	
	public RobotActorExecutioner(String ip, int port) throws IOException {
		this.comm= new Socket(ip, port);
		this.comm.setKeepAlive(true);
		//Sin tiempo de espera para respuesta
		this.comm.setSoTimeout(0);
		out= new BufferedWriter(new OutputStreamWriter(comm.getOutputStream()));
	}

	@Override
	public synchronized boolean sendMessage(Message msg) {
		boolean endedResponse=false;
		try {
			String toSend = msg.toMessageString();
			System.out.println("com.bravimex.robotmanager.network.RobotActorExecutioner.sendMessage() currently sending HEX"+toSend);
			out.write(toSend);
			// The BufferedWriter holds text until it is flushed, so without this the robot could
			// receive nothing.
			out.flush();
			if(!msg.shouldRespond()){
				endedResponse=true;
			}
		} catch (IOException ex) {
			Logger.getLogger(RobotActorExecutioner.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Also false when the write throws, the same value as for a message that awaits a reply.
		return endedResponse;
	}

	@Override
	public void closeResources() {
		try {
			// Closing the socket also closes its output stream.
			this.comm.close();
		} catch (IOException ex) {
			Logger.getLogger(RobotActorExecutioner.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
}
