/*
 * Shared firing contract: canFire checks readiness and fire acts on it.
 */
package com.bravimex.robotmanager.net;

public interface Triggerable {
    boolean canFire();
    void fire();
}
