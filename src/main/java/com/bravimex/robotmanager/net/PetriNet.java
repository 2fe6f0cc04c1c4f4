package com.bravimex.robotmanager.net;

import com.bravimex.robotmanager.net.builders.ArcBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the places, transitions and arcs of a net, made with the creator's builders.
 */
public class PetriNet {
    protected final PetriNetObjectCreator creator;
    protected final List<Place> places;
    protected final List<Transition> transitions;
    protected final List<Arc> arcs;

    public PetriNet(PetriNetObjectCreator creator) {
        this.creator = creator;
        places = new ArrayList<>();
        transitions = new ArrayList<>();
        arcs = new ArrayList<>();
    }

    public PetriNetObjectCreator getCreator() {
        return creator;
    }

    public void addPlace(Place place) {
        places.add(place);
    }

    public void addTransition(Transition transition) {
        transitions.add(transition);
    }

    public void addArc(Arc arc) {
        arcs.add(arc);
    }

    public List<Place> getPlaces() {
        return places;
    }

    public List<Transition> getTransitions() {
        return transitions;
    }

    /**
     * The first EndTransition added with addTransition, or null when there is none.
     */
    public EndTransition getEndTransition() {
        for (Transition t : transitions) {
            if (t instanceof EndTransition) {
                return (EndTransition) t;
            }
        }
        return null;
    }

    /**
     * A new map from each place's ack to that place.
     */
    public Map<Integer, Place> getMapRepresentation() {
        Map<Integer, Place> map = new HashMap<>();
        places.forEach(place -> map.put(place.getPlaceAck(), place));
        return map;
    }

    /**
     * Joins every place with no outgoing arc to the end transition, then gives each starting place
     * its required tokens. The join comes first: a place with no outgoing arc would get no tokens.
     * @return the starting places
     */
    public List<Place> setUpNetForExecution() {
        ArcBuilder aBuilder = creator.createNewArc();
        EndTransition end = getEndTransition();
        List<Place> startingPlaces = new ArrayList<>();
        for (Place place : places) {
            if (place.out.isEmpty()) {
                aBuilder.fromPlaceToTransition();
                aBuilder.withPlace(place);
                aBuilder.withTransition(end);
                addArc(aBuilder.build());
            }
            if (place.isStartingPlace()) {
                place.addTokens(place.getRequiredTokens());
                startingPlaces.add(place);
            }
        }
        return startingPlaces;
    }
}
