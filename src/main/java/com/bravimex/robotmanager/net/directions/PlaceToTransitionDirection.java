/*
 * Direction for arcs leaving a place. The place's own token test decides readiness, and firing
 * takes the arc weight from the place. Connecting lists the arc as the place's output and as the
 * transition's input.
 */
package com.bravimex.robotmanager.net.directions;

import com.bravimex.robotmanager.net.Arc;
import com.bravimex.robotmanager.net.Direction;
import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.Transition;

public class PlaceToTransitionDirection implements Direction {

    @Override
    public boolean canFire(Place p, int tokenWeight) {
        return p.hasMinimunTokensForFiring(tokenWeight);
    }

    @Override
    public void fire(Place p, int tokenWeight) {
        p.reduceTokens(tokenWeight);
    }

    @Override
    public void processConnection(Place p, Transition t,Arc a) {
        p.addOutConnection(a);
        t.addInConnection(a);
    }
}
