/*
 * Runs a play net. executeNet builds an ack-to-place map and creates a receiver. It then adds one
 * connect place per robot executioner, each leading into a shared connect transition, links the
 * net's setup places to that transition, starts the receiver thread and fires the connect places.
 * pause, resume and stop act on every transition in the net. stop also empties all places and runs
 * the end-of-net cleanup. setExecutioners must be called before executeNet, since
 * sendConnectRequests iterates that map with no null check.
 */
package com.bravimex.robotmanager.net.playnet;

import com.bravimex.robotmanager.manager.PetriNetManager;
import com.bravimex.robotmanager.net.Arc;
import com.bravimex.robotmanager.net.PetriNet;
import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.Transition;
import com.bravimex.robotmanager.net.builders.ArcBuilder;
import com.bravimex.robotmanager.net.builders.TransitionBuilder;
import com.bravimex.robotmanager.network.Message;
import com.bravimex.robotmanager.network.PetriNetReceiver;
import com.bravimex.robotmanager.network.BravimexMessage;
import com.bravimex.robotmanager.network.RobotExecutioner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayManager implements PetriNetManager {

    protected PetriNet net;
    protected PetriNetReceiver receiver;
    protected Map<String, RobotExecutioner> executioners;

    /**
     * Leaves net, receiver and executioners null; setNet and setExecutioners must follow before
     * executeNet.
     */
    public PlayManager() {
        this.net =null;
        receiver = null;
    }

    public PlayManager(PetriNet net) {
        this.net = net;
        this.receiver = null;
    }

    @Override
    public void executeNet() {
        try {
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() ");
            // sendConnectRequests later adds the connect places to this same map under fresh ack
            // numbers.
            Map<Integer, Place> placesStatus = net.getMapRepresentation();
            // Created before the connect requests because each request message carries this
            // receiver's IP and port.
            receiver = new PetriNetReceiver();
            // These are the places that sendConnectRequests lowers and links to the connect
            // transition.
            List<Place> placeList = net.setUpNetForExecution();
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() sending connect requests" + placeList.size());
            List<Place> connectPlaces = sendConnectRequests(placeList, placesStatus);
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() size" + connectPlaces.size());
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() size" + placeList.size());
            placesStatus.forEach((i, p) -> System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() ACK: " + i + " place: " + p));
            // Handed over after sendConnectRequests, so the map already includes the connect
            // places' acks.
            receiver.setPlacesStatus(placesStatus);
            // The receiver runs on a separate thread, started before any connect place fires.
            Thread recvThread = new Thread(receiver);
            recvThread.start();
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() connected" + connectPlaces.size());
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() net places" + net.getPlaces().size());
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() net transitions" + net.getTransitions().size());
            System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.executeNet() connected" + connectPlaces.size());
            connectPlaces.forEach(place -> place.fire());
        } catch (IOException ex) {
            Logger.getLogger(PlayManager.class.getName()).log(Level.SEVERE, null, ex);
            // The net did not start, for example because the receiver port is taken.
            throw new UncheckedIOException(ex);
        }


    }

    @Override
    public void pause() {
        // Only transitions are flagged, so their canFire returns false; places and their statuses
        // are left as they are.
        net.getTransitions().forEach(t -> t.pause());
    }

    @Override
    public void stop() {
        // Pausing first means no transition can fire while the tokens are being cleared.
        net.getTransitions().forEach(t -> t.pause());
        // Subtracting each place's own count leaves every place at exactly 0.
        net.getPlaces().forEach(place -> place.reduceTokens(place.getTokens()));
        // Runs the cleanup directly, without firing the end transition's input arcs.
        net.getEndTransition().manageEndOfNet();
    }

    @Override
    public void resume() {
        // Each resume clears its flag and fires that transition at once if its inputs are ready,
        // in the net's transition order.
        net.getTransitions().forEach(t -> t.resume());
    }

    public PetriNet getNet() {
        return net;
    }

    public void setNet(PetriNet net) {
        this.net = net;
    }

    public Map<String, RobotExecutioner> getExecutioners() {
        return executioners;
    }

    public void setExecutioners(Map<String, RobotExecutioner> executioners) {
        this.executioners = executioners;
    }

    protected List<Place> sendConnectRequests(List<Place> placeList, Map<Integer, Place> placesStatus){

        // Acks start above the highest existing place ack, with a floor of 1, and are
        // pre-incremented for each executioner; for example, existing acks 3 and 7 give connect
        // acks 8, 9 and so on.
        int currAck = 1;

        TransitionBuilder tBuilder = net.getCreator().createNewTransition();
        ArcBuilder aBuilder = net.getCreator().createNewArc();
        tBuilder.withId("ConnectTransition");
        Transition t = tBuilder.build();
        // A single connect transition serves all connect places and all setup places.
        net.addTransition(t);
        for (Place place : placesStatus.values()) {
            if (currAck < place.getPlaceAck()) {
                currAck = place.getPlaceAck();
            }
        }
        List<Place> connectPlaces = new ArrayList<>();
        System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests()" + executioners.size());
        // A failure for one executioner is logged and skipped, so the returned list can be shorter
        // than the executioner map.
        for (Map.Entry<String, RobotExecutioner> entry : executioners.entrySet()) {
            try {
                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() key cycle" + entry);
                String k = entry.getKey();
                RobotExecutioner v = entry.getValue();
                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() v cycle" + v);

                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() sending to " + k+ " "+ receiver.getIp() + " "+ receiver.getRecvPort());
                // Message text is the key, "connect", the receiver IP and the port, separated by
                // spaces, with a trailing space.
                String msg = String.format("%s connect %s %d ", k, receiver.getIp(), receiver.getRecvPort());
                PlayPlace pp = new PlayPlace();
                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() sending " + msg + "to " + k);
                // The pre-incremented ack is also the key this place gets in placesStatus.
                Message connectMsg = new BravimexMessage(msg,true, ++currAck);
                pp.setExecutioner(v);
                pp.setMsg(connectMsg);
                pp.setId("Connect " + k);

                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() pos Connect");
                // The direction is set on every pass, so each connect arc runs from its place into
                // the connect transition.
                aBuilder.fromPlaceToTransition();
                aBuilder.withPlace(pp);
                aBuilder.withTransition(t);
                Arc arc = aBuilder.build();
                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() arcBuilt");
                net.addPlace(pp);
                net.addArc(arc);
                connectPlaces.add(pp);

                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() pos arc added");
                // Raises the place by its own outgoing-arc count, the same amount a
                // transition-to-place arc adds.
                pp.addTokens(pp.getRequiredTokens());

                // Registers the connect place under the same ack its message carries.
                placesStatus.put(currAck, pp);
            } catch (Exception ex) {
                Logger.getLogger(PlayManager.class.getName()).log(Level.SEVERE, null, ex);
                System.out.println("com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() " + ex.getLocalizedMessage());
            }
        }
        // Lowers each listed place by its outgoing-arc count and adds an arc between it and the
        // connect transition. Each build resets the builder to transition-to-place, so these arcs
        // lead from the connect transition into the listed places.
        for(Place place: placeList){
            place.reduceTokens(place.getRequiredTokens());
            aBuilder.withPlace(place);
            aBuilder.withTransition(t);
            net.addArc(aBuilder.build());
        }
        System.out.println(
                "com.bravimex.robotmanager.net.playnet.PlayManager.sendConnectRequests() end" + executioners.size());
        return connectPlaces;
    }

    /**
     * Null until executeNet runs or setReceiver is called; PlayEndTransition reads it during
     * cleanup.
     */
    public PetriNetReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(PetriNetReceiver receiver) {
        this.receiver = receiver;
    }
}
