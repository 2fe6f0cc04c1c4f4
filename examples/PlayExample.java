/*
 * Builds a small play net for one robot, whose host and port come from the command line, runs it
 * through PlayManager and then steers the run from standard input. Pick feeds a single transition
 * T, and T feeds both the place step and the belt, an extended place that also carries a stop
 * message. Places are registered before arcs join them. The end transition is added before
 * executeNet so that the net can join the places with no outgoing arc to it.
 */
import com.bravimex.robotmanager.net.Place;
import com.bravimex.robotmanager.net.Transition;
import com.bravimex.robotmanager.net.builders.ArcBuilder;
import com.bravimex.robotmanager.net.builders.PlaceBuilder;
import com.bravimex.robotmanager.net.builders.TransitionBuilder;
import com.bravimex.robotmanager.net.playnet.PlayEndTransition;
import com.bravimex.robotmanager.net.playnet.PlayExtendedPlace;
import com.bravimex.robotmanager.net.playnet.PlayManager;
import com.bravimex.robotmanager.net.playnet.PlayPetriNet;
import com.bravimex.robotmanager.net.playnet.PlayPlace;
import com.bravimex.robotmanager.network.BravimexMessage;
import com.bravimex.robotmanager.network.RobotActorExecutioner;
import com.bravimex.robotmanager.network.RobotExecutioner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a small net on one robot: pick, then place while the belt runs; the belt stops at the end.
 * Use: java -Drobotmanager.ip=127.0.0.1 -cp target/classes examples/PlayExample.java HOST PORT
 * Then type pause, resume or stop. At the end of input the run goes on until the net ends.
 */
public class PlayExample {

    public static void main(String[] args) throws Exception {
        // Fewer than two arguments, or a port that is not a number, fails here before any net is
        // built.
        RobotExecutioner arm = new RobotActorExecutioner(args[0], Integer.parseInt(args[1]));
        Map<String, RobotExecutioner> robots = new HashMap<>();
        robots.put("arm", arm);

        PlayPetriNet net = new PlayPetriNet();
        // Each place gets its own ack (1, 2, 3), so the net's ack-to-place map keeps all of them;
        // a repeated ack would overwrite one entry in that HashMap.
        PlayPlace pick = place(net, "pick", arm, new BravimexMessage("arm pick 10 20 ", true, 1));
        PlayPlace put = place(net, "place", arm, new BravimexMessage("arm place 30 40 ", true, 2));
        // The belt is made directly rather than through the creator, because it must be a
        // PlayExtendedPlace to hold a stop message.
        PlayExtendedPlace belt = new PlayExtendedPlace();
        belt.setId("belt");
        belt.setExecutioner(arm);
        belt.setMsg(new BravimexMessage("belt start ", true, 3));
        belt.setStopMsg(new BravimexMessage("belt stop ", true, 99));
        net.addPlace(belt);

        TransitionBuilder transitions = net.getCreator().createNewTransition();
        transitions.withId("T");
        Transition t = transitions.build();
        net.addTransition(t);
        ArcBuilder arcs = net.getCreator().createNewArc();
        // Only the first arc calls fromPlaceToTransition; the loop calls withTransition before
        // withPlace, which are the calls the tests use for a transition-to-place arc.
        arcs.fromPlaceToTransition();
        arcs.withPlace(pick);
        arcs.withTransition(t);
        net.addArc(arcs.build());
        // Both targets hang off the same transition, so they are started together when T fires and
        // may reach the robot in either order.
        for (Place next : new Place[]{put, belt}) {
            arcs.withTransition(t);
            arcs.withPlace(next);
            net.addArc(arcs.build());
        }

        PlayManager manager = new PlayManager(net);
        // The manager needs its executioners before executeNet; the same map also goes to the end
        // transition.
        manager.setExecutioners(robots);
        // put and belt have no outgoing arc: the net joins them to this end transition.
        net.addTransition(new PlayEndTransition(robots, manager));
        // executeNet returns while the net runs, which is what lets the loop below pause, resume
        // or stop it.
        manager.executeNet();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Input is trimmed, and a line that is not one of the three commands has no effect.
            switch (line.trim()) {
                case "pause": manager.pause(); break;
                case "resume": manager.resume(); break;
                // Returning here stops reading input as soon as the run has been stopped.
                case "stop": manager.stop(); return;
            }
        }
    }

    /**
     * The cast holds for PlayPetriNet's creator, which the tests rely on as well; the place is
     * given its robot and message before it is added to the net.
     */
    private static PlayPlace place(PlayPetriNet net, String id, RobotExecutioner robot, BravimexMessage msg) {
        PlaceBuilder builder = net.getCreator().createNewPlace();
        builder.withId(id);
        PlayPlace place = (PlayPlace) builder.build();
        place.setExecutioner(robot);
        place.setMsg(msg);
        net.addPlace(place);
        return place;
    }
}
