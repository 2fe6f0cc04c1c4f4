/*
 * Lifecycle a net runner must offer: start a net, pause it, stop it and resume it.
 */
package com.bravimex.robotmanager.manager;

public interface PetriNetManager {
    void executeNet();
    void pause();
    void stop();
    void resume();
}
