/*
 * Runs whole nets through PlayManager against a separate Java process started from
 * stubs/RobotStandIn.java, and checks each line that process prints. A daemon thread queues those
 * lines, so next() reads them in order with a 20 second limit, and await polls a condition every
 * 10 ms for up to 20 seconds. Each test gets a new net, robot map and manager. After each test,
 * the receiver's server socket is closed so the next manager can listen again. The expected
 * connect lines show the connect acks starting one above the highest place ack and counting up by
 * one per robot.
 */
package com.bravimex.robotmanager.net.playnet;

import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.PlaceStatus;
import com.bravimex.robotmanager.net.Transition;
import com.bravimex.robotmanager.net.builders.ArcBuilder;
import com.bravimex.robotmanager.network.BravimexMessage;
import com.bravimex.robotmanager.network.PetriNetResponseHandler;
import com.bravimex.robotmanager.network.RobotActorExecutioner;
import com.bravimex.robotmanager.network.RobotExecutioner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs nets through PlayManager on the robot stand-in of stubs/, started as a process on loopback.
 */
class PlayManagerTest {
    /**
     * The robot process prints this once for each connection that reaches end of input.
     */
    private static final String CLOSED = "robot connection closed by the manager";
    private static Process robotProcess;
    private static int robotPort;
    private static final BlockingQueue<String> robotSaid = new LinkedBlockingQueue<>();

    private final PlayPetriNet net = new PlayPetriNet();
    private final Map<String, RobotExecutioner> robots = new LinkedHashMap<>();
    private final PlayManager manager = new PlayManager(net);

    @BeforeAll
    static void startRobot() throws IOException {
        // The source file is run with the same JDK's launcher. Port 0 lets the process pick a free
        // port, and stderr is merged so that failures also reach robotSaid.
        robotProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RobotStandIn.java", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(robotProcess.getInputStream()));
        // The first printed line is read before the reader thread starts, so it never enters the
        // queue.
        robotPort = Integer.parseInt(out.readLine().replace("robot listening on ", ""));
        // As a daemon, the reader does not keep the test JVM alive after the tests end.
        Thread reader = new Thread(() -> out.lines().forEach(robotSaid::add));
        reader.setDaemon(true);
        reader.start();
    }

    @AfterAll
    static void stopRobot() {
        robotProcess.destroy();
    }

    @BeforeEach
    void joinNet() {
        // The robot map is handed over before the test fills it through robot().
        manager.setExecutioners(robots);
    }

    @AfterEach
    void freeReceiverPort() throws IOException {
        // The receiver is null when a test never called executeNet, as in the last test.
        if (manager.getReceiver() != null) {
            manager.getReceiver().getRecv().close();
        }
    }

    /**
     * Each call opens a new connection to the robot process under the given name.
     */
    private RobotExecutioner robot(String name) throws IOException {
        RobotExecutioner robot = new RobotActorExecutioner("127.0.0.1", robotPort);
        robots.put(name, robot);
        return robot;
    }

    /**
     * The generic type lets an extended place come back as itself. The robot prints the text
     * followed by the ack, for example "a 1".
     */
    private <P extends PlayPlace> P place(P place, RobotExecutioner robot, String text, int ack) {
        place.setExecutioner(robot);
        place.setMsg(new BravimexMessage(text + " ", true, ack));
        net.addPlace(place);
        return place;
    }

    private PlayPlace place(RobotExecutioner robot, String text, int ack) {
        return place((PlayPlace) net.getCreator().createNewPlace().build(), robot, text, ack);
    }

    /** from -> transition -> each of to, and the end transition last. */
    private void chain(Place from, Place... to) {
        Transition t = net.getCreator().createNewTransition().build();
        net.addTransition(t);
        ArcBuilder arcs = net.getCreator().createNewArc();
        arcs.fromPlaceToTransition();
        arcs.withPlace(from);
        arcs.withTransition(t);
        net.addArc(arcs.build());
        for (Place next : to) {
            arcs.withTransition(t);
            arcs.withPlace(next);
            net.addArc(arcs.build());
        }
        // Each call adds another end transition, and getEndTransition uses only the first one, so
        // each test calls chain once.
        net.addTransition(new PlayEndTransition(robots, manager));
    }

    private static String next() throws InterruptedException {
        // poll returns null after 20 seconds, which is turned into a failure here.
        String line = robotSaid.poll(20, TimeUnit.SECONDS);
        assertNotNull(line, "the robot said nothing more");
        return line.replace("robot got: ", "");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(10);
        }
    }

    private void awaitReceiverClosed() throws InterruptedException {
        // When the run ends, the receiver's server socket closes, and every handler's socket must
        // be closed as well.
        await(() -> manager.getReceiver().getRecv().isClosed());
        manager.getReceiver().getRHandlers().forEach(handler -> assertTrue(handler.getS().isClosed()));
    }

    @Test
    void runSendsEveryMessageInNetOrderAndEndsByItself() throws Exception {
        RobotExecutioner r1 = robot("r1");
        PlayPlace a = place(r1, "a", 1);
        PlayExtendedPlace e = place(new PlayExtendedPlace(), r1, "e", 3);
        e.setStopMsg(new BravimexMessage("e stop ", true, 99));
        chain(a, place(r1, "b", 2), e);

        manager.executeNet();
        assertEquals("r1 connect 127.0.0.1 7001 4", next());
        assertEquals("a 1", next());
        assertEquals(new HashSet<>(Arrays.asList("b 2", "e 3")), new HashSet<>(Arrays.asList(next(), next())));
        assertEquals("e stop 99", next());
        assertEquals(CLOSED, next());
        awaitReceiverClosed();
    }

    @Test
    void pauseHoldsTheNextTransitionUntilResume() throws Exception {
        RobotExecutioner r1 = robot("r1");
        PlayPlace a = place(r1, "a", 1);
        PlayPlace b = place(r1, "b", 2);
        chain(a, b);

        manager.executeNet();
        assertEquals("r1 connect 127.0.0.1 7001 3", next());
        assertEquals("a 1", next());
        manager.pause();
        // a is DONE once the robot's ack for it has been handled.
        await(() -> a.getStatus() == PlaceStatus.DONE);
        synchronized (a) {
            // a's ack has been handled: fireTransitions holds a's lock while it tries the transition.
            assertEquals(PlaceStatus.PREPARED, b.getStatus());
        }
        // Resume fires the held transition, so only now is b sent.
        manager.resume();
        assertEquals("b 2", next());
        assertEquals(CLOSED, next());
        awaitReceiverClosed();
    }

    @Test
    void stopClosesEveryRobotConnectionAndConnectAcksComeAboveThePlaceAcks() throws Exception {
        // The place acks are 5 and 2, so the two robots get connect acks 6 and 7 in either order.
        PlayPlace a = place(robot("r1"), "a", 5);
        chain(a, place(robot("r2"), "b", 2));

        manager.executeNet();
        assertEquals(new HashSet<>(Arrays.asList("r1 connect 127.0.0.1 7001 6", "r2 connect 127.0.0.1 7001 7")),
                new HashSet<>(Arrays.asList(next(), next())));
        assertEquals("a 5", next());
        // Stop comes while the run is still going, and each of the two robot connections reports
        // its own close.
        manager.stop();
        assertEquals(CLOSED, next());
        assertEquals(CLOSED, next());
        awaitReceiverClosed();
    }

    @Test
    void responseHandlerSkipsBadAndUnknownAcksAndEndsWhenTheRobotResets() throws Exception {
        // The handler is run directly on a socket pair, with no manager involved.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket robotSide = new Socket("127.0.0.1", server.getLocalPort());
             Socket managerSide = server.accept()) {
            // The null executioner is not used here: the handler only needs the map from ack 1 to
            // a.
            PlayPlace a = place(null, "a", 1);
            Thread handler = new Thread(new PetriNetResponseHandler(managerSide, Collections.singletonMap(1, a)));
            handler.start();
            PrintWriter acks = new PrintWriter(robotSide.getOutputStream(), true);
            // "done" is not a number and 42 has no place in the map; the handler skips both, keeps
            // reading, and then marks a DONE on 1.
            acks.println("done");
            acks.println("42");
            acks.println("1");
            await(() -> a.getStatus() == PlaceStatus.DONE);
            // A linger time of zero makes close reset the connection, and the handler thread must
            // end on that reset.
            robotSide.setSoLinger(true, 0);
            robotSide.close();
            await(() -> !handler.isAlive());
        }
    }
}
