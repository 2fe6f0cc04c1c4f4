/*
 * Assembles Arc objects step by step. reset starts a new arc with weight 1 and a
 * transition-to-place direction, and the with methods and fromPlaceToTransition adjust it. The
 * extended direction is chosen for a PlayExtendedPlace whichever of withPlace and
 * fromPlaceToTransition is called first. build connects the arc and then starts a fresh one.
 */
package com.bravimex.robotmanager.playnet.builders;

import com.bravimex.robotmanager.net.Arc;
import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.Transition;
import com.bravimex.robotmanager.net.builders.ArcBuilder;
import com.bravimex.robotmanager.net.directions.PlaceToTransitionDirection;
import com.bravimex.robotmanager.net.directions.TransitionToPlaceDirection;
import com.bravimex.robotmanager.net.playnet.ExtendedPlaceToTransitionDirection;
import com.bravimex.robotmanager.net.playnet.PlayExtendedPlace;

public final class PlayArcBuilder implements ArcBuilder {
	Arc arc;

	public PlayArcBuilder() {
		this.reset();
	}

	@Override
	public void reset() {
		this.arc = new Arc();
		this.arc.setTokenWeight(1);
		this.arc.setDirection(new TransitionToPlaceDirection());
		
	}

	@Override
	public void fromPlaceToTransition() {
		// If the place is already set and is a PlayExtendedPlace, the plain direction is replaced
		// just below.
		this.arc.setDirection(new PlaceToTransitionDirection());
		//replace the PlaceToTransition to an extended place
		if(arc.getPlace() instanceof PlayExtendedPlace){
			this.arc.setDirection(new ExtendedPlaceToTransitionDirection());
		}
	}

	@Override
	public void withPlace(Place p) {
		this.arc.setPlace(p);
		//replace the PlaceToTransition to an extended place
		if(p instanceof PlayExtendedPlace && arc.getDirection() instanceof PlaceToTransitionDirection){
			this.arc.setDirection(new ExtendedPlaceToTransitionDirection());
		}
	}

	@Override
	public void withTransition(Transition t) {
		this.arc.setTransition(t);
	}

	@Override
	public void withWeight(int weight) {
		this.arc.setTokenWeight(weight);
	}

	@Override
	public Arc build() {
		// connect runs before reset, so the returned arc is the connected one and the builder then
		// holds a new arc.
		this.arc.connect();
		Arc aux = this.arc;
		this.reset();
		return aux;
	}

}
