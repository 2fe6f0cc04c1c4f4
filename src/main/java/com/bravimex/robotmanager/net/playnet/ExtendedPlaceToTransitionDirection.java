package com.bravimex.robotmanager.net.playnet;

import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.PlaceStatus;
import com.bravimex.robotmanager.net.directions.PlaceToTransitionDirection;

/**
 * Once the place has fired, it never blocks the transition. When the arc fires, the stop message
 * goes out.
 */
public class ExtendedPlaceToTransitionDirection extends PlaceToTransitionDirection {

    @Override
    public boolean canFire(Place place, int tokenWeight) {
        return place.getStatus() != PlaceStatus.PREPARED;
    }

    @Override
    public void fire(Place place, int tokenWeight) {
        place.reduceTokens(tokenWeight);
        // Any other place type only loses tokens.
        if (place instanceof PlayExtendedPlace) {
            ((PlayExtendedPlace) place).notifyStop();
        }
    }
}
