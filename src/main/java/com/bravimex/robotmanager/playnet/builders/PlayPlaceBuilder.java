/*
 * Creates PlayPlace instances. Each reset increments a counter shared by all instances of this
 * builder, and withId appends the current counter value to the given id.
 */
package com.bravimex.robotmanager.playnet.builders;

import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.builders.PlaceBuilder;
import com.bravimex.robotmanager.net.playnet.PlayPlace;

public final class PlayPlaceBuilder implements PlaceBuilder {
	private static int PLACE_NUM=0;
	
	Place place;

	public PlayPlaceBuilder() {
		this.reset();
	}

	@Override
	public void reset() {
		// Runs in the constructor and after each build: the first builder gives "p1" for
		// withId("p"), and after build the counter is 2.
		PLACE_NUM++;
		this.place = new PlayPlace();
		
	}

	@Override
	public void withId(String Id) {
		this.place.setId(Id+""+PLACE_NUM);
	}

	@Override
	public Place build() {
		Place aux = this.place;
		this.reset();
		return aux;
	}


}
