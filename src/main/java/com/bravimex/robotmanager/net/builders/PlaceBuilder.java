/*
 * Builder that sets a place's id and builds it, with reset for reuse.
 */
package com.bravimex.robotmanager.net.builders;

import com.bravimex.robotmanager.net.Place;

public interface PlaceBuilder {
    void reset();

    void withId(String id);
    Place build();
}
