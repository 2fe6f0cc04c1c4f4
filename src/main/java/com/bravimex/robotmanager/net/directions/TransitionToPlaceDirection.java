/*
 * Direction for arcs entering a place: it never blocks its transition, and it registers as the
 * transition's output and the place's input.
 */
package com.bravimex.robotmanager.net.directions;

import com.bravimex.robotmanager.net.Arc;
import com.bravimex.robotmanager.net.Direction;
import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.Transition;

public class TransitionToPlaceDirection implements Direction {

    @Override
    public boolean canFire(Place p, int tokenWeight) {
        return true;
    }

    @Override
    public void fire(Place p, int tokenWeight) {
        // Adds the place's outgoing-arc count, not the arc weight, then fires the place as soon as
        // its threshold is met.
        p.addTokens(p.getRequiredTokens());
        if (p.canFire()) {
            p.fire();
        }
    }

    @Override
    public void processConnection(Place p, Transition t, Arc a) {
        p.addInConnection(a);
        t.addOutConnection(a);
    }
}
