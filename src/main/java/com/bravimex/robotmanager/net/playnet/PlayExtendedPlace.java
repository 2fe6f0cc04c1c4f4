/*
 * Play place whose token test always passes. run sends its message through the executioner, and
 * notifyStop later sends the stop message through the same executioner, so setStopMsg must be
 * called before the stop is sent.
 */
package com.bravimex.robotmanager.net.playnet;

import com.bravimex.robotmanager.network.Message;

public class PlayExtendedPlace extends PlayPlace {
    private Message stopMsg;

    public PlayExtendedPlace(){
        super();
        isTimeExtended = true;
    }

    @Override
    public boolean hasMinimunTokensForFiring(int requiredTokens) {
        return true;
    }

    @Override
    public void run(){
        executioner.sendMessage(msg);
    }

    public void notifyStop(){
        executioner.sendMessage(stopMsg);
    }

    public void setStopMsg(Message stopMsg) {
        this.stopMsg = stopMsg;
    }
}
