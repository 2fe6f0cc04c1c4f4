/*
 * Links one place to one transition and hands its readiness test, its token change and its own
 * registration to a Direction strategy. The arc itself only stores its ends, direction and weight.
 * connect must come after place, transition and direction are set, because it passes all three and
 * this arc to the direction, which adds the arc to the matching in or out lists of both ends.
 */
package com.bravimex.robotmanager.net;

public class Arc implements Triggerable {

    protected Place place;
    protected Transition transition;
    protected Direction direction;
    protected int tokenWeight;

    @Override
    public boolean canFire() {
        // The weight is passed through unchanged; each Direction decides whether to use it.
        return direction.canFire(place, tokenWeight);
    }

    @Override
    public void fire() {
        System.out.println(this+"com.bravimex.robotmanager.net.Arc.fire() "+tokenWeight);
        direction.fire(place, tokenWeight);
    }

    public void connect() {
        direction.processConnection(place, transition, this);
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setTokenWeight(int tokenWeight) {
        this.tokenWeight = tokenWeight;
    }

    public Place getPlace() {
        return place;
    }

    public Transition getTransition() {
        return transition;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "Arc{" + "place=" + place + ", transition=" + transition + ", direction=" + direction + ", tokenWeight=" + tokenWeight + '}';
    }
}
