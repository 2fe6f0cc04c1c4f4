/*
 * Builder that sets a transition's id and builds it, with reset for reuse.
 */
package com.bravimex.robotmanager.net.builders;

import com.bravimex.robotmanager.net.Transition;

public interface TransitionBuilder {
    void reset();

    void withId(String id);
    Transition build();
}
