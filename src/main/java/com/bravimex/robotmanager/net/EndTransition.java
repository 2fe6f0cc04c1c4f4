/*
 * Final transition that fires only its input arcs, never output arcs, and then runs
 * manageEndOfNet.
 */
package com.bravimex.robotmanager.net;

public abstract class EndTransition extends Transition {
    @Override
    public void fire() {
        System.out.println("com.bravimex.robotmanager.net.EndTransition.fire() firing");
        in.forEach(arc -> arc.fire());
        manageEndOfNet();
    }

    public abstract void manageEndOfNet();
}
