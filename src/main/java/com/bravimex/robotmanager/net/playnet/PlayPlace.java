/*
 * Runs a place that, when fired, sends its message to the robot on a new thread through the
 * executioner. The place can fire further only once isActive is set. That happens either in run,
 * when sendMessage reports that no reply is expected, or in fireTransitions, when an ack for the
 * place arrives. executioner and msg must be set before fire, and getPlaceAck and toString also
 * read msg.
 */
package com.bravimex.robotmanager.net.playnet;

import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.network.Message;
import com.bravimex.robotmanager.network.RobotExecutioner;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayPlace extends Place implements Runnable{
	protected boolean isActive = false;
	protected boolean isTimeExtended = false;
	protected RobotExecutioner executioner;
	protected Message msg;
	protected Thread sender;
	
	public RobotExecutioner getExecutioner() {
		return executioner;
	}
	
	public void setExecutioner(RobotExecutioner executioner) {
		this.executioner = executioner;
	}
	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

	@Override
	public boolean hasMinimunTokensForFiring(int requiredTokens){
		System.out.println(this+"com.bravimex.robotmanager.net.playnet.PlayPlace.hasMinimunTokensForFiring() tokens"+tokens);
		System.out.println(this+"com.bravimex.robotmanager.net.playnet.PlayPlace.hasMinimunTokensForFiring() requiredTokens"+requiredTokens);
		System.out.println(this+"com.bravimex.robotmanager.net.playnet.PlayPlace.hasMinimunTokensForFiring() isActive"+isActive);
		// Both conditions must hold: for example, 2 tokens with 1 required still gives false while
		// the place is inactive.
		return tokens>=requiredTokens && isActive;
	}

	@Override
	public synchronized void fire() {
		if(!hasBeenFired){
			setStatusToActive();
			System.out.println(this+"com.bravimex.robotmanager.net.playnet.PlayPlace.fire() "+this+" "+msg.toMessageString()+" status "+msg.isShouldAnswer());
			// The send runs on its own thread so fire returns without waiting on the socket write;
			// the thread is kept so getSender can return it.
			sender=new Thread(this);
			sender.start();
		}
	}

	@Override
	public void run() {
		// True only when no reply is expected. If a reply is expected, isActive is left as it is and
		// the transitions fire when the ack arrives through PetriNetResponseHandler, which may be
		// before the send returns.
		boolean endedResponse=executioner.sendMessage(msg);
		System.out.println(this+"com.bravimex.robotmanager.net.playnet.PlayPlace.run() isActive"+endedResponse);
		synchronized(this){
			// The OR keeps a true that fireTransitions set if the ack arrived while the send was
			// still running.
			isActive=isActive||endedResponse;
			if(endedResponse){
				try {
					// wait releases this lock for up to 500 ms before firing; if it is
					// interrupted, fireTransitions is skipped and the exception is only logged.
					wait(500);
					fireTransitions();
				} catch (InterruptedException ex) {
					Logger.getLogger(PlayPlace.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
	}
	
	@Override
	public synchronized void fireTransitions(){
		// Sets the flag that hasMinimunTokensForFiring requires before the inherited firing;
		// synchronized so it does not interleave with fire or the locked block in run.
		isActive=true;
		super.fireTransitions();
	}

	public Thread getSender() {
		return sender;
	}
	
	@Override
	public int getPlaceAck(){
		// Throws NullPointerException if no message has been set.
		return msg.getAck();
	}

	@Override
	public String toString() {
		return "PlayPlace{"+"msg="+msg.toMessageString()+""
				+ "out="+out.size()+""
				+ "in="+in.size()+'}';
	}
	
}
