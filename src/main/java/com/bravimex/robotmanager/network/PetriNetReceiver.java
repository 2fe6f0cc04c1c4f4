/*
 * Listens on a TCP port, 7001 unless one is given, and starts a PetriNetResponseHandler on its own
 * thread for each accepted connection. Every handler gets the same map from ack number to Place.
 * The socket is bound in the constructor, so a port already in use makes construction fail with
 * IOException. The constructor also resolves a local IPv4 address for getIp. run then accepts
 * connections until the server socket is closed.
 */
package com.bravimex.robotmanager.network;

import com.bravimex.robotmanager.net.Place;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PetriNetReceiver implements Runnable {
	
	protected final ServerSocket recv;
	/**
	 * Changing this with setRecvPort after construction does not rebind the socket; only the
	 * three-argument constructor sets it before binding.
	 */
	protected int recvPort=7001;
	protected final List<PetriNetResponseHandler> rHandlers;
	protected final List<Thread> handlers;
	/**
	 * Passed by reference to every handler; it stays null with the no-argument constructor, and
	 * then handlers skip every ack.
	 */
	protected Map<Integer,Place> placesStatus;
	protected String ip;

	public PetriNetReceiver() throws IOException {
		// The field initializer has already run here, so this binds port 7001.
		this.recv =  new ServerSocket(recvPort);
		ip=getNetAddressIP();
		this.handlers= new ArrayList<>();
		this.rHandlers= new ArrayList<>();
		placesStatus=null;
	}

	public PetriNetReceiver(Map<Integer,Place> placesStatus) throws IOException {
		this.recv = new ServerSocket(recvPort);
		ip=getNetAddressIP();
		this.handlers= new ArrayList<>();
		this.rHandlers= new ArrayList<>();
		this.placesStatus=placesStatus;
		// This constructor reads the map's size, so a null map throws NullPointerException here.
		System.out.println("com.bravimex.robotmanager.network.PetriNetReceiver.<init>() "+this.placesStatus.size());
	}
	
	public PetriNetReceiver(Map<Integer,Place> placesStatus, int port) throws IOException {
		// Assigned before the socket is created so that the given port is the one bound.
		this.recvPort=port;
		this.recv = new ServerSocket(recvPort);
		ip=getNetAddressIP();
		this.handlers= new ArrayList<>();
		this.rHandlers= new ArrayList<>();
		this.placesStatus=placesStatus;
	}

	@Override
	public void run() {
		try {			
			while(!this.recv.isClosed() && this.recv.isBound()){
				// accept blocks until a peer connects; closing recv from another thread makes it
				// throw IOException, which is logged and ends run.
				Socket s=this.recv.accept();
				System.out.println("com.bravimex.robotmanager.network.PetriNetReceiver.run() accepting conex of "+s.getInetAddress().getHostAddress());
				PetriNetResponseHandler resp=new PetriNetResponseHandler(s,placesStatus);
				// Handlers and their threads are added in the same order, so each index matches
				// across the two lists; getRHandlers returns this live list.
				this.rHandlers.add(resp);
				Thread t=new Thread(resp);
				handlers.add(t);
				t.start();
			}
		} catch (IOException ex) {
			Logger.getLogger(PetriNetReceiver.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public int getRecvPort() {
		return recvPort;
	}

	public void setRecvPort(int recvPort) {
		this.recvPort = recvPort;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Map<Integer,Place> getPlacesStatus() {
		return placesStatus;
	}

	public void setPlacesStatus(Map<Integer,Place> placesStatus) {
		this.placesStatus = placesStatus;
	}

	public List<PetriNetResponseHandler> getRHandlers() {
		return rHandlers;
	}

	public ServerSocket getRecv() {
		return recv;
	}

	/**
	 * Takes the system property robotmanager.ip when it is set; else looks for the first
	 * non-loopback IPv4 address of the local network (192.168.x.x)
	 * @return the address set or found, or null if there is none
	 */
	private String getNetAddressIP() throws SocketException{
            // The property takes precedence, so no interface scan is done when it is set.
            if(System.getProperty("robotmanager.ip")!=null) return System.getProperty("robotmanager.ip");
            Enumeration<NetworkInterface> nis= NetworkInterface.getNetworkInterfaces();
           
            while(nis.hasMoreElements()){
                NetworkInterface cur=nis.nextElement();
                // Loopback interfaces and, below, non-IPv4 addresses are skipped.
                if(cur.isLoopback()){
                    continue;
                }
                for (InterfaceAddress addr : cur.getInterfaceAddresses()) {
                    InetAddress inet_addr = addr.getAddress();
                    
                    if (!(inet_addr instanceof Inet4Address)) {
                        continue;
                    }
                    String s=inet_addr.getHostAddress();
                    // Returns the first address, in enumeration order, whose text contains
                    // 192.168.
                    if(s.contains("192.168")){
                        return s;
                    }
                }
            }
            
            // Reached when nothing matches, so getIp may then be null.
            return null;
        }
	
}
