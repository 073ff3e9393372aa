/*
 * Runs two LLCP managers in one JVM, joined through the nfc.llcp.link property, and walks a
 * connection through its life. It covers link-up notices, opening by URI, sending and receiving,
 * and errors for oversized data and closed ends. It then checks refused opens, and finally link
 * loss followed by a failed error recovery. Every listener callback pushes onto one queue, which
 * the test reads in order.
 */
package com.nokia.nfc.llcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.LLCPManagerImpl;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;

import org.junit.Test;

/**
 * This device is LLCPManager.getInstance(); the peer is a second LLCPManagerImpl on the same
 * loopback port.
 */
public class LLCPLinkTest {

    /**
     * Callbacks run on the managers' own threads. next() waits at most 10 seconds, so a missing
     * event fails the test instead of hanging it.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    private Object next() throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        if (event == null) {
            fail("no event");
        }
        return event;
    }

    private LLCPLinkListener linkListener(final String name) {
        return new LLCPLinkListener() {
            public void linkEstablished(String uid) {
                events.add(name + " up " + uid);
            }

            public void linkLost() {
                events.add(name + " lost");
            }
        };
    }

    private static void assertOpenFails(String uri, String message) {
        try {
            Connector.open(uri);
            fail(uri + " opened");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf(message) >= 0);
        }
    }

    @Test
    public void linkConnectionsAndRecovery() throws Exception {
        // Binding to port 0 and closing again yields a port that was free a moment ago, for the
        // link to use.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("nfc.llcp.link", "127.0.0.1:" + port);
        LLCPManager device = LLCPManager.getInstance();
        LLCPManagerImpl peer = new LLCPManagerImpl();
        // LLCPManagerImpl reads the property only in its constructor. Clearing it here leaves
        // these two linked, while the manager created further down gets no link.
        System.clearProperty("nfc.llcp.link");
        try {
            device.addLinkListener(linkListener("device"));
            // addLinkListener tells a new listener at once when a peer is already linked, so the
            // event arrives whether the link came up before or after registration.
            assertEquals("device up " + peer.getUID(), next());
            peer.addLinkListener(linkListener("peer"));
            assertEquals("peer up " + ((LLCPManagerImpl) device).getUID(), next());

            peer.startListening(LLCPConnection.TYPE_2, (byte) 16, new LLCPConnectionListener() {
                public void connectionOpened(LLCPConnection connection) {
                    events.add(connection);
                }
            });
            // The uid must be the peer's UID, and type 2 with pid 16 must match the peer's
            // startListening registration.
            LLCPConnection conn = (LLCPConnection) Connector.open(
                    "nfc:llcp;type=2;pid=16;uid=" + peer.getUID());
            // The peer accepts on its reading thread and calls the listener on a new thread, which
            // queues the connection.
            LLCPConnection peerConn = (LLCPConnection) next();
            assertEquals(16, peerConn.getServiceId());
            assertEquals(LLCPConnection.TYPE_2, peerConn.getTransportType());
            conn.send("hello".getBytes());
            // Sends 5 bytes from offset 1 of "xworldx", which is "world".
            conn.send("xworldx".getBytes(), 1, 5);
            assertEquals("hello", new String(peerConn.receive()));
            assertEquals("world", new String(peerConn.receive()));
            peerConn.send(new byte[] {1, 2});
            assertArrayEquals(new byte[] {1, 2}, conn.receive());

            try {
                // One byte over MAX_DATA_LEN is refused before anything reaches the link.
                conn.send(new byte[LLCPConnection.MAX_DATA_LEN + 1]);
                fail("too long data sent");
            } catch (IOException expected) {
            }
            // Closing sends a close message to the peer. The peer's receive then fails once no
            // buffered data is left, and this closed end refuses further sends.
            conn.close();
            try {
                peerConn.receive();
                fail("received on a closed connection");
            } catch (IOException expected) {
            }
            try {
                conn.send(new byte[1]);
                fail("sent on a closed connection");
            } catch (IOException expected) {
            }

            String uri = "nfc:llcp;type=2;pid=16;uid=";
            // Each open must fail with a message containing the given text. The causes are an
            // unknown UID, nobody listening on pid 17, transport type 3, and service ID 32, which
            // lies outside the allowed service ID range.
            assertOpenFails(uri + "0000", "No remote device");
            assertOpenFails("nfc:llcp;type=2;pid=17;uid=" + peer.getUID(), "Nobody listens");
            assertOpenFails("nfc:llcp;type=3;pid=16;uid=" + peer.getUID(), "transport type");
            assertOpenFails("nfc:llcp;type=1;pid=32;uid=" + peer.getUID(), "service ID");
            try {
                // This manager was created after the property was cleared, so it never links and
                // open fails at once.
                new LLCPManagerImpl().open(LLCPConnection.TYPE_1, (byte) 16, peer.getUID());
                fail("opened without a link");
            } catch (IOException expected) {
                assertEquals("No LLCP link", expected.getMessage());
            }

            // Opened only to be cut by the link loss; next() discards the peer's connectionOpened
            // event.
            LLCPConnection lost = (LLCPConnection) Connector.open(uri + peer.getUID());
            next();
            device.addErrorRecoveryListener(new ErrorRecoveryListener() {
                public void recoveryStatus(int state) {
                    events.add(new Integer(state));
                }
            });
            // Stopping the peer closes the socket. Both sides hear linkLost, and the device
            // reports RECOVERY_STARTED; these three can arrive in any order because they come from
            // two threads. The device then listens for 2 seconds and reports RECOVERY_FAILED,
            // since the stopped peer never reconnects.
            peer.stop();
            java.util.List seen = java.util.Arrays.asList(new Object[] {next(), next(), next()});
            assertTrue(seen.toString(), seen.contains("device lost") && seen.contains("peer lost")
                    && seen.contains(new Integer(ErrorRecoveryListener.RECOVERY_STARTED)));
            assertEquals(new Integer(ErrorRecoveryListener.RECOVERY_FAILED), next());
            try {
                lost.receive();
                fail("received after the link was lost");
            } catch (IOException expected) {
            }
        } finally {
            // Stops the peer's link thread even when an assertion failed; a second stop only
            // closes already closed sockets.
            peer.stop();
        }
    }
}
