/*
 * Abstract place holding a token count, the arcs entering and leaving it, and a status among
 * PREPARED, EXECUTING, DONE and PAUSED. Arcs register themselves through addInConnection and
 * addOutConnection, and the sizes of those lists drive the start and end checks and the token
 * threshold. fireTransitions marks the place DONE and then, in list order, fires each outgoing
 * arc's transition whose canFire holds. Subclasses supply fire, the token test that
 * place-to-transition arcs use, and an ack number.
 */
package com.bravimex.robotmanager.net;

import java.util.ArrayList;
import java.util.List;

public abstract class Place implements Triggerable {
    private String id;
    protected int tokens;
    protected List<Arc> in;
    protected List<Arc> out;
    protected PlaceStatus status;
    protected boolean hasBeenFired;

    public Place(){
        in = new ArrayList<>();
        out = new ArrayList<>();
        status = PlaceStatus.PREPARED;
        hasBeenFired = false;
    }

    public int getTokens() {
        return tokens;
    }

    public void reduceTokens(int amount) {
        // Nothing bounds the count, so it can go below zero; for example a place at 0 tokens with
        // two outgoing arcs, lowered by its required tokens, ends at -2.
        this.tokens -= amount;
    }

    public void addTokens(int amount) {
        this.tokens += amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addInConnection(Arc arc) {
        in.add(arc);
    }

    public void addOutConnection(Arc arc) {
        out.add(arc);
    }

    public boolean isStartingPlace() {
        return in.isEmpty();
    }

    public boolean isEndingPlace() {
        boolean isEnding = out.isEmpty();
        if (!isEnding) {
            // A single outgoing arc into an EndTransition also counts, so the last place before
            // the end reports itself as ending.
            isEnding = out.size() == 1 && out.get(0).getTransition() instanceof EndTransition;
        }
        return isEnding;
    }

    public abstract boolean hasMinimunTokensForFiring(int requiredTokens);

    public void fireTransitions() {
        // DONE is set before any transition is tried, so ExtendedPlaceToTransitionDirection
        // already sees this place as no longer PREPARED.
        setStatusToDone();
        System.out.println(this+"com.bravimex.robotmanager.net.Place.fireTransitions() firing out"+out.size());
        out.forEach(arc -> {
            System.out.println(this+"com.bravimex.robotmanager.net.Place.fireTransitions() arc"+arc);
            Transition t = arc.getTransition();
            System.out.println(this+"com.bravimex.robotmanager.net.Place.fireTransitions() t "+t);
            System.out.println(this+"com.bravimex.robotmanager.net.Place.fireTransitions() conex"+t.hasConnections());
            if (t.canFire()) {
                System.out.println(this+"com.bravimex.robotmanager.net.Place.fireTransitions() it fired");
                t.fire();
            } else {
                System.out.println(this+"com.bravimex.robotmanager.net.Place.fireTransitions() it didnt fire");
            }
        });
    }

    public int getRequiredTokens() {
        // One token per outgoing arc: a place with 3 outgoing arcs requires 3.
        return out.size();
    }

    /**
     * Needs, from each incoming arc, the tokens that one input hands it: its required tokens. A
     * place with no inputs, or no outputs, can always fire, even at 0 tokens.
     */
    @Override
    public boolean canFire() {
        // Example: 2 incoming arcs and 3 outgoing arcs need at least 6 tokens.
        return tokens >= in.size() * getRequiredTokens();
    }

    @Override
    public String toString() {
        return "Place{" +
                "id=" + id +
                ", in=" + in.size() +
                ", out=" + out.size() +
                '}';
    }

    public abstract int getPlaceAck();

    public PlaceStatus getStatus() {
        return status;
    }

    public void setStatusToActive() {
        // No method here sets hasBeenFired back to false.
        this.hasBeenFired = true;
        this.status = PlaceStatus.EXECUTING;
    }

    public void setStatusToDone() {
        this.status = PlaceStatus.DONE;
    }

    public void setStatusToPrepared() {
        this.status = PlaceStatus.PREPARED;
    }

    public void setStatusToPaused() {
        this.status = PlaceStatus.PAUSED;
    }

}
