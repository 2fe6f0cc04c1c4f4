/*
 * Reads newline-terminated ack numbers from one accepted connection. For each ack that maps to a
 * Place in the shared map, it calls that place's fireTransitions on this thread. Lines that are
 * not integers and acks with no place are skipped, as is every ack when the map is null. The loop
 * ends at end of stream or on a read error, and the socket is then closed.
 */
package com.bravimex.robotmanager.network;

import com.bravimex.robotmanager.net.Place;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PetriNetResponseHandler implements Runnable {
	protected Socket s;
	protected Map<Integer,Place> placesStatus;
	protected BufferedReader in;

	public PetriNetResponseHandler(Socket s, Map<Integer,Place> placesStatus) throws IOException {
		this.s = s;
		this.in=new BufferedReader(new InputStreamReader(s.getInputStream()));
		this.placesStatus=placesStatus;
	}
	
	@Override
	public void run() {
		while(!this.s.isClosed() && this.s.isConnected()){
			try {
				// Blocks until a full line arrives; null means the peer closed its side.
				String ackStr=in.readLine();
				if(ackStr==null){
					break;
				}
				int ack;
				try {
					// "12" gives 12, but " 12" fails because parseInt does not trim, so that line
					// is logged and skipped.
					ack=Integer.parseInt(ackStr);
				} catch (NumberFormatException ex) {
					Logger.getLogger(PetriNetResponseHandler.class.getName()).log(Level.WARNING, null, ex);
					continue;
				}
				System.out.println("com.bravimex.robotmanager.network.PetriNetResponseHandler.run() ACK"+ack);
				Place p=placesStatus==null ? null : placesStatus.get(ack);
				System.out.println("com.bravimex.robotmanager.network.PetriNetResponseHandler.run() Place"+p);
				if(p==null){
					continue;
				}
				// Runs on this handler thread; for a PlayPlace, the call waits while that place's
				// lock is held.
				p.fireTransitions();
				System.out.println("com.bravimex.robotmanager.network.PetriNetResponseHandler.run() fireTransitions");
			} catch (IOException ex) {
				// A read error, such as a reset by the peer, ends the loop.
				Logger.getLogger(PetriNetResponseHandler.class.getName()).log(Level.SEVERE, null, ex);
				break;
			}
		}
		try {
			// Reached after every way of leaving the loop.
			s.close();
		} catch (IOException ex) {
			Logger.getLogger(PetriNetResponseHandler.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public Socket getS() {
		return s;
	}
	
}
