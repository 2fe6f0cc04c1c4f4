/*
 * Statuses a place moves through; the Place constructor starts every place at PREPARED.
 */
package com.bravimex.robotmanager.net;

public enum PlaceStatus
{
    EXECUTING,
    PAUSED,
    PREPARED,
    DONE;
}
