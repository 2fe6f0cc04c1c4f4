/*
 * Strategy that sets how an arc tests readiness, moves tokens and registers itself at both ends.
 */
package com.bravimex.robotmanager.net;

public interface Direction {
    boolean canFire(Place p, int tokenWeight);
    void fire(Place p, int tokenWeight);
    void processConnection(Place p, Transition t, Arc a);
}
