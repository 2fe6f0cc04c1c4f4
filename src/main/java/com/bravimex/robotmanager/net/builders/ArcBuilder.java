/*
 * Builder for arcs: set the place, transition and weight, then build. fromPlaceToTransition is the
 * only method here that chooses a direction.
 */
package com.bravimex.robotmanager.net.builders;

import com.bravimex.robotmanager.net.Arc;
import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.Transition;

public interface ArcBuilder {
    void reset();

    void fromPlaceToTransition();
    void withPlace(Place place);
    void withTransition(Transition transition);
    void withWeight(int weight);
    Arc build();
}
