/*
 * Checks the core net classes on a PlayPetriNet whose places all send through one executioner.
 * Nothing ever calls accept on the shared server socket, so connections only wait in its backlog
 * and no ack ever comes back. The helpers build a place with a given ack and reply flag, a
 * transition, and an arc in either direction, and each helper adds what it builds to the net at
 * once. The net is an instance field, so each test starts with an empty net, while the socket and
 * executioner are created once for the whole class.
 */
package com.bravimex.robotmanager.net;

import com.bravimex.robotmanager.net.builders.ArcBuilder;
import com.bravimex.robotmanager.net.builders.PlaceBuilder;
import com.bravimex.robotmanager.net.directions.PlaceToTransitionDirection;
import com.bravimex.robotmanager.net.playnet.ExtendedPlaceToTransitionDirection;
import com.bravimex.robotmanager.net.playnet.PlayEndTransition;
import com.bravimex.robotmanager.net.playnet.PlayExtendedPlace;
import com.bravimex.robotmanager.net.playnet.PlayManager;
import com.bravimex.robotmanager.net.playnet.PlayPetriNet;
import com.bravimex.robotmanager.net.playnet.PlayPlace;
import com.bravimex.robotmanager.network.BravimexMessage;
import com.bravimex.robotmanager.network.RobotActorExecutioner;
import com.bravimex.robotmanager.network.RobotExecutioner;
import com.bravimex.robotmanager.playnet.builders.PlayArcBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PetriNetTest {
    // Messages go to a loopback socket that takes them and never answers.
    private static ServerSocket sink;
    /**
     * A single connection is shared by every test and is closed only in closeSink.
     */
    private static RobotExecutioner robot;
    private final PlayPetriNet net = new PlayPetriNet();

    @BeforeAll
    static void openSink() throws IOException {
        // Port 0 takes any free port, and binding to the loopback address keeps the socket local.
        sink = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        robot = new RobotActorExecutioner("127.0.0.1", sink.getLocalPort());
    }

    @AfterAll
    static void closeSink() throws IOException {
        // The executioner is closed before the socket it connects to.
        robot.closeResources();
        sink.close();
    }

    /**
     * Every place gets the id "P"; only the ack tells places apart in getMapRepresentation. With
     * shouldAnswer false, the place does not wait for an ack (see the fourth test).
     */
    private PlayPlace place(int ack, boolean shouldAnswer) {
        PlaceBuilder builder = net.getCreator().createNewPlace();
        builder.withId("P");
        PlayPlace place = (PlayPlace) builder.build();
        place.setMsg(new BravimexMessage("do ", shouldAnswer, ack));
        place.setExecutioner(robot);
        net.addPlace(place);
        return place;
    }

    private Transition transition() {
        Transition t = net.getCreator().createNewTransition().build();
        net.addTransition(t);
        return t;
    }

    private void arc(Place from, Transition to) {
        ArcBuilder builder = net.getCreator().createNewArc();
        builder.fromPlaceToTransition();
        builder.withPlace(from);
        builder.withTransition(to);
        net.addArc(builder.build());
    }

    /**
     * Without fromPlaceToTransition, the arc goes from the transition to the place: in the first
     * test, b gets no outgoing arc from it.
     */
    private void arc(Transition from, Place to) {
        ArcBuilder builder = net.getCreator().createNewArc();
        builder.withTransition(from);
        builder.withPlace(to);
        net.addArc(builder.build());
    }

    /**
     * Net a -> t -> b. The map is keyed by acks 1 and 2. During setup, b has no outgoing arc and
     * is joined to end, while a is returned as the only starting place and gets its one required
     * token.
     */
    @Test
    void buildsANetAndReadiesItForARun() {
        PlayPlace a = place(1, true);
        PlayPlace b = place(2, true);
        Transition t = transition();
        arc(a, t);
        arc(t, b);
        PlayEndTransition end = new PlayEndTransition(new HashMap<>(), new PlayManager(net));
        net.addTransition(end);

        Map<Integer, Place> acks = new HashMap<>();
        acks.put(1, a);
        acks.put(2, b);
        assertEquals(acks, net.getMapRepresentation());
        assertEquals(Collections.singletonList(a), net.setUpNetForExecution());
        assertEquals(1, a.getTokens());
        assertEquals(1, b.out.size());
        assertSame(end, b.out.get(0).getTransition());
        assertSame(end, net.getEndTransition());
    }

    /**
     * A transition with no arcs cannot fire, and resuming a transition whose only input, the belt,
     * holds no token leaves the belt at zero.
     */
    @Test
    void transitionFiresOnlyWithArcsAndReadyInputsAndNotWhilePaused() {
        assertFalse(new Transition().canFire());
        PlayExtendedPlace belt = new PlayExtendedPlace();
        Transition afterBelt = transition();
        arc(belt, afterBelt);
        afterBelt.resume();
        assertEquals(0, belt.getTokens());

        PlayPlace a = place(1, true);
        Transition t = transition();
        arc(a, t);
        a.addTokens(1);
        t.pause();
        // While t is paused, fireTransitions leaves a's token where it is.
        a.fireTransitions();
        assertEquals(1, a.getTokens());
        // Resume by itself tries t again, which consumes a's token without any other call.
        t.resume();
        assertEquals(0, a.getTokens());
    }

    /**
     * c has two input transitions: after only a1 fires, c is PREPARED and waiting; once a2 fires
     * too, c starts EXECUTING.
     */
    @Test
    void placeWithTwoInputsAndTwoOutputsWaitsForBoth() {
        PlayPlace a1 = place(1, true);
        PlayPlace a2 = place(2, true);
        PlayPlace c = place(3, true);
        Transition t1 = transition();
        Transition t2 = transition();
        arc(a1, t1);
        arc(a2, t2);
        arc(t1, c);
        arc(t2, c);
        arc(c, transition());
        arc(c, transition());
        a1.addTokens(1);
        a2.addTokens(1);

        a1.fireTransitions();
        assertEquals(PlaceStatus.PREPARED, c.getStatus());
        a2.fireTransitions();
        assertEquals(PlaceStatus.EXECUTING, c.getStatus());
    }

    /**
     * a needs no reply, so it fires t1 itself and b starts. b waits for an ack that the socket
     * never sends, so b stays EXECUTING and c stays PREPARED.
     */
    @Test
    void placeWithoutReplyFiresItselfAndOneWithReplyWaitsForItsAck() throws InterruptedException {
        PlayPlace a = place(1, false);
        PlayPlace b = place(2, true);
        PlayPlace c = place(3, true);
        Transition t1 = transition();
        Transition t2 = transition();
        arc(a, t1);
        arc(t1, b);
        arc(b, t2);
        arc(t2, c);
        a.addTokens(1);

        a.fire();
        // Joining a's sender thread is enough for the next assertion, because b is already
        // EXECUTING once that thread has ended.
        a.getSender().join();
        assertEquals(PlaceStatus.EXECUTING, b.getStatus());
        b.getSender().join();
        assertEquals(PlaceStatus.EXECUTING, b.getStatus());
        assertEquals(PlaceStatus.PREPARED, c.getStatus());
    }

    /**
     * One builder is reused. An extended place gets ExtendedPlaceToTransitionDirection whether
     * withPlace comes before or after fromPlaceToTransition, while a plain PlayPlace gets
     * PlaceToTransitionDirection.
     */
    @Test
    void arcBuilderGivesAnExtendedPlaceItsDirectionInEitherOrder() {
        PlayArcBuilder builder = new PlayArcBuilder();
        builder.fromPlaceToTransition();
        builder.withPlace(new PlayExtendedPlace());
        builder.withTransition(new Transition());
        assertEquals(ExtendedPlaceToTransitionDirection.class, builder.build().getDirection().getClass());

        builder.withPlace(new PlayExtendedPlace());
        builder.fromPlaceToTransition();
        builder.withTransition(new Transition());
        assertEquals(ExtendedPlaceToTransitionDirection.class, builder.build().getDirection().getClass());

        builder.fromPlaceToTransition();
        builder.withPlace(new PlayPlace());
        builder.withTransition(new Transition());
        assertEquals(PlaceToTransitionDirection.class, builder.build().getDirection().getClass());
    }
}
