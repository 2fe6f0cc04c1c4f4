/*
 * Play net whose creator is wired with the play-specific place, transition and arc builders.
 * setUpNetForExecution only delegates to the parent, so what this class changes is which builders
 * the creator holds.
 */
package com.bravimex.robotmanager.net.playnet;

import com.bravimex.robotmanager.net.PetriNet;
import com.bravimex.robotmanager.net.PetriNetObjectCreator;
import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.playnet.builders.PlayArcBuilder;
import com.bravimex.robotmanager.playnet.builders.PlayPlaceBuilder;
import com.bravimex.robotmanager.playnet.builders.PlayTransitionBuilder;

import java.util.List;

public class PlayPetriNet extends PetriNet {

    public PlayPetriNet(){
        super(new PetriNetObjectCreator(new PlayPlaceBuilder(), new PlayTransitionBuilder(), new PlayArcBuilder()));
    }

    @Override
    public List<Place> setUpNetForExecution() {
        return super.setUpNetForExecution();
    }
}
