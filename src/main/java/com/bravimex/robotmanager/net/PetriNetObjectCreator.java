/*
 * Holds one builder each for places, transitions and arcs and hands them out on request. The
 * createNew methods return the same stored builder instance on every call rather than a fresh one.
 * Callers therefore share it, so whatever one caller leaves set on a builder is still there for
 * the next caller. The setters replace a builder for all later calls.
 */
package com.bravimex.robotmanager.net;

import com.bravimex.robotmanager.net.builders.ArcBuilder;
import com.bravimex.robotmanager.net.builders.PlaceBuilder;
import com.bravimex.robotmanager.net.builders.TransitionBuilder;

public class PetriNetObjectCreator {
    private PlaceBuilder placeBuilder;
    private TransitionBuilder transitionBuilder;
    private ArcBuilder arcBuilder;

    public PetriNetObjectCreator(PlaceBuilder placeBuilder, TransitionBuilder transitionBuilder, ArcBuilder arcBuilder) {
        this.placeBuilder = placeBuilder;
        this.transitionBuilder = transitionBuilder;
        this.arcBuilder = arcBuilder;
    }

    public PlaceBuilder createNewPlace(){
        return placeBuilder;
    }
    public TransitionBuilder createNewTransition(){
        return transitionBuilder;
    }
    public ArcBuilder createNewArc(){
        return arcBuilder;
    }

    public void setPlaceBuilder(PlaceBuilder placeBuilder) {
        this.placeBuilder = placeBuilder;
    }

    public void setTransitionBuilder(TransitionBuilder transitionBuilder) {
        this.transitionBuilder = transitionBuilder;
    }

    public void setArcBuilder(ArcBuilder arcBuilder) {
        this.arcBuilder = arcBuilder;
    }
}
