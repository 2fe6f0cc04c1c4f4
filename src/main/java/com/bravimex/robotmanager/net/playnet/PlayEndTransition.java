/*
 * End transition that shuts down a run. It closes each executioner's resources, then closes what
 * getS returns for each of the receiver's response handlers, and last the receiver's getRecv. It
 * reads the receiver through the PlayManager passed in.
 */
package com.bravimex.robotmanager.net.playnet;

import com.bravimex.robotmanager.net.EndTransition;
import com.bravimex.robotmanager.network.PetriNetResponseHandler;
import com.bravimex.robotmanager.network.RobotExecutioner;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayEndTransition extends EndTransition {

    protected final Map<String, RobotExecutioner> executioners;
    protected final PlayManager manager;

    public PlayEndTransition(Map<String, RobotExecutioner> executioners, PlayManager manager) {
        System.out.println("PlayEndTransition in");
        this.manager =  manager;
        this.executioners = executioners;
    }

    @Override
    public void manageEndOfNet() {
        System.out.println("manageEndOfNet in");
        // One IOException ends the whole block and is only logged, so every handler after the
        // failing one and the receiver's getRecv stay open.
        try {
            executioners.forEach((k, v) -> v.closeResources());
            // Needs the manager's receiver, which is null until executeNet or setReceiver sets it.
            for (PetriNetResponseHandler rHandler : manager.getReceiver().getRHandlers()){
                rHandler.getS().close();
            }
            manager.getReceiver().getRecv().close();
        } catch (IOException ex) {
            Logger.getLogger(PlayEndTransition.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
