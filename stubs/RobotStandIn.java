/*
 * Stand-in for the robot controller, a device that is not rebuilt here. It speaks the protocol of
 * RobotActorExecutioner and PetriNetReceiver on loopback only, and moves nothing.
 * Run: java stubs/RobotStandIn.java PORT   (PORT 0 takes a free port; the one taken is printed)
 * Each message ends with '|' and its last space-separated word is its ack. On
 * "<name> connect <ip> <port> <ack>" it connects to that receiver and writes the ack as a line;
 * on any other message it waits half a second, standing for the motion, then writes its ack there.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RobotStandIn {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("robot listening on " + server.getLocalPort());
        while (true) {
            Socket conn = server.accept();
            new Thread(() -> serve(conn)).start();
        }
    }

    private static void serve(Socket conn) {
        PrintWriter acks = null;
        try (Reader in = new InputStreamReader(conn.getInputStream())) {
            StringBuilder msg = new StringBuilder();
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c != '|') {
                    msg.append((char) c);
                    continue;
                }
                String text = msg.toString().trim();
                msg.setLength(0);
                System.out.println("robot got: " + text);
                String[] words = text.split(" +");
                if (words.length == 5 && words[1].equals("connect")) {
                    acks = new PrintWriter(new Socket(words[2], Integer.parseInt(words[3])).getOutputStream(), true);
                } else {
                    Thread.sleep(500);
                }
                if (acks != null) {
                    acks.println(words[words.length - 1]);
                }
            }
            System.out.println("robot connection closed by the manager");
            if (acks != null) {
                acks.close();
            }
        } catch (IOException | InterruptedException ex) {
            System.out.println("robot connection failed: " + ex);
        }
    }
}
