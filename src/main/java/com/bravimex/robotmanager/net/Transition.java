/*
 * Transition that fires once all incoming arcs can fire and it isn't paused. It fires its outgoing
 * arcs before its incoming ones. A transition-to-place output adds tokens to its place and may
 * call that place's fire within the same call, before the input arcs take their tokens. canFire
 * and fire are synchronized on the instance. resume clears the pause flag and fires right away
 * when the inputs allow.
 */
package com.bravimex.robotmanager.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Transition implements Triggerable {

    protected String id;
    protected final List<Arc> in;
    protected final List<Arc> out;
    private boolean paused;

    public Transition() {
        in = new ArrayList<>();
        out = new ArrayList<>();
        paused = false;
    }

    public boolean hasConnections() {
        return !in.isEmpty() || !out.isEmpty();
    }

    public void addInConnection(Arc a) {
        in.add(a);
    }

    public void addOutConnection(Arc a) {
        out.add(a);
    }

    @Override
    public synchronized boolean canFire() {
        // Starts false when there are no arcs at all, so an unconnected transition never fires;
        // each incoming arc can only turn the result false.
        AtomicBoolean shouldFire = new AtomicBoolean(this.hasConnections());
        System.out.println("com.bravimex.robotmanager.net.Transition.canFire() in.size" + in.size());
        in.forEach(arc -> {
            System.out.println("com.bravimex.robotmanager.net.Transition.canFire() arc" + arc.canFire());
            shouldFire.set(shouldFire.get() && arc.canFire());
        });
        return shouldFire.get() && !paused;
    }

    @Override
    public synchronized void fire() {

        System.out.println("com.bravimex.robotmanager.net.Transition.fire() now firing out" + out.size());
        out.forEach(arc -> {
            System.out.println(this+" com.bravimex.robotmanager.net.Transition.canFire() CHECKING OUTS"+arc.place);
            System.out.println(this + "com.bravimex.robotmanager.net.Transition.fire()  firing" + arc);
            arc.fire();
        });
        in.forEach(arc -> arc.fire());

    }

    public void setId(String id) {
        this.id = id;
    }

    public void pause(){
        this.paused = true;
    }

    public void resume(){
        this.paused = false;
        if(this.canFire()){
            this.fire();
        }
    }

    @Override
    public String toString() {
        return "Transition{" +
                "id=" + id +
                ", in=" + in.size() +
                ", out=" + out.size() +
                ", paused=" + paused +
                '}';
    }
}
