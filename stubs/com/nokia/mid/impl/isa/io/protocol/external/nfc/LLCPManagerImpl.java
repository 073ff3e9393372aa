/*
 * Stand-in for the phone's LLCP manager. It keeps the link listeners, error recovery listeners and
 * the listening registrations per transport type and service ID, and emulates the NFC link between
 * two phones held together as a TCP connection between two emulators over loopback.
 *
 * Setting: the system property nfc.llcp.link=HOST:PORT, the same on both phones. Each phone tries
 * to connect there and, when nothing answers, listens on that port itself, until linked. Unset, the
 * link never comes up.
 */
package com.nokia.mid.impl.isa.io.protocol.external.nfc;

import com.nokia.nfc.llcp.ErrorRecoveryListener;
import com.nokia.nfc.llcp.LLCPConnection;
import com.nokia.nfc.llcp.LLCPConnectionListener;
import com.nokia.nfc.llcp.LLCPLinkListener;
import com.nokia.nfc.llcp.LLCPManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * A daemon thread runs the link loop and sends HELLO frames carrying this device's UID, which is 8
 * random bytes written as 16 upper-case hex digits. It then reads frames made of a type byte, an
 * initiator flag, a connection number and a length-prefixed payload, and hands each to received().
 * received() answers OPEN with ACCEPT or REFUSE, routes DATA and CLOSE to the connection keyed by
 * the inverted flag and the number, and wakes open() callers waiting on the manager's monitor.
 * When a link that was up drops, every open connection ends, link listeners hear linkLost, and one
 * recovery try connects or else listens for up to two seconds, reporting started and then
 * successful or failed.
 */
public class LLCPManagerImpl extends LLCPManager implements Runnable {

    public static final String LINK_PROPERTY = "nfc.llcp.link";

    /** Link messages */
    private static final int MSG_HELLO = 1;
    private static final int MSG_OPEN = 2;
    private static final int MSG_ACCEPT = 3;
    private static final int MSG_REFUSE = 4;
    static final int MSG_DATA = 5;
    private static final int MSG_CLOSE = 6;

    private static final int RETRY_MILLIS = 500;
    private static final int RECOVERY_ACCEPT_MILLIS = 2000;
    private static final int OPEN_TIMEOUT_MILLIS = 5000;

    private final Vector linkListeners = new Vector();
    private final Vector recoveryListeners = new Vector();
    /** Vectors of LLCPConnectionListener, keyed by "type:serviceId". */
    private final Hashtable connectionListeners = new Hashtable();

    private final String uid;
    private final InetSocketAddress linkAddress;
    private volatile boolean stopped;

    private Socket socket;
    private ServerSocket serverSocket;
    private DataOutputStream out;
    private String peerUid;

    /** Open connections, keyed by LLCPConnectionImpl.key(). */
    private final Hashtable connections = new Hashtable();
    /** Answers to this device's open requests: Boolean by request number. */
    private final Hashtable openAnswers = new Hashtable();
    private int nextConnection = 1;

    public LLCPManagerImpl() throws IOException {
        byte[] id = new byte[8];
        new Random().nextBytes(id);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < id.length; i++) {
            sb.append(Integer.toHexString((id[i] & 0xFF) | 0x100).substring(1));
        }
        uid = sb.toString().toUpperCase();

        String link = System.getProperty(LINK_PROPERTY);
        if (link == null) {
            linkAddress = null;
            return;
        }
        int colon = link.lastIndexOf(':');
        try {
            linkAddress = new InetSocketAddress(link.substring(0, colon),
                    Integer.parseInt(link.substring(colon + 1)));
        } catch (RuntimeException e) {
            throw new IOException("Bad " + LINK_PROPERTY + ": " + link);
        }
        Thread t = new Thread(this, "NFC link");
        t.setDaemon(true);
        t.start();
    }

    /** This device's UID. */
    public String getUID() {
        return uid;
    }

    public void addLinkListener(LLCPLinkListener l) {
        String peer;
        synchronized (this) {
            if (!linkListeners.contains(l)) {
                linkListeners.addElement(l);
            }
            peer = peerUid;
        }
        if (peer != null) {
            Vector one = new Vector();
            one.addElement(l);
            notify(one, peer, 0);
        }
    }

    public synchronized void removeLinkListener(LLCPLinkListener l) {
        linkListeners.removeElement(l);
    }

    public synchronized void addErrorRecoveryListener(ErrorRecoveryListener l) {
        if (!recoveryListeners.contains(l)) {
            recoveryListeners.addElement(l);
        }
    }

    public synchronized void removeErrorRecoveryListener(ErrorRecoveryListener l) {
        recoveryListeners.removeElement(l);
    }

    public void startListening(byte type, byte serviceId, LLCPConnectionListener listener) {
        synchronized (connectionListeners) {
            String key = listenKey(type, serviceId);
            Vector v = (Vector) connectionListeners.get(key);
            if (v == null) {
                v = new Vector();
                connectionListeners.put(key, v);
            }
            if (!v.contains(listener)) {
                v.addElement(listener);
            }
        }
    }

    public void stopListening(byte type, byte serviceId, LLCPConnectionListener listener) {
        synchronized (connectionListeners) {
            String key = listenKey(type, serviceId);
            Vector v = (Vector) connectionListeners.get(key);
            if (v != null) {
                v.removeElement(listener);
                if (v.isEmpty()) {
                    connectionListeners.remove(key);
                }
            }
        }
    }

    /** Key of connectionListeners */
    private static String listenKey(byte type, byte serviceId) {
        return type + ":" + serviceId;
    }

    /**
     * Opens an LLCP connection to the peer, which must listen on (type, serviceId).
     */
    public LLCPConnection open(byte type, byte serviceId, String remoteUid) throws IOException {
        if (type != LLCPConnection.TYPE_1 && type != LLCPConnection.TYPE_2) {
            throw new IOException("Invalid transport type: " + type);
        }
        if (serviceId < LLCPConnection.MIN_SERVICE_ID || serviceId > LLCPConnection.MAX_SERVICE_ID) {
            throw new IOException("Invalid service ID: " + serviceId);
        }
        LLCPConnectionImpl conn;
        Integer request;
        synchronized (this) {
            if (peerUid == null) {
                throw new IOException("No LLCP link");
            }
            if (!peerUid.equals(remoteUid)) {
                throw new IOException("No remote device with UID " + remoteUid);
            }
            request = new Integer(nextConnection++);
            conn = new LLCPConnectionImpl(this, type, serviceId, peerUid, true, request.intValue());
            connections.put(conn.key(), conn);
            send(MSG_OPEN, true, request.intValue(), new byte[] {type, serviceId}, 0, 2);
            long end = System.currentTimeMillis() + OPEN_TIMEOUT_MILLIS;
            while (!openAnswers.containsKey(request) && peerUid != null
                    && System.currentTimeMillis() < end) {
                try {
                    wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    break;
                }
            }
            Object answer = openAnswers.remove(request);
            if (!Boolean.TRUE.equals(answer)) {
                connections.remove(conn.key());
                throw new IOException(answer == null ? "No answer from the remote device"
                        : "Nobody listens on type " + type + ", service ID " + serviceId);
            }
        }
        return conn;
    }

    /** Sends a message to the peer; fails when the link is down. */
    synchronized void send(int msg, boolean initiator, int number, byte[] data, int offset,
            int len) throws IOException {
        if (out == null) {
            throw new IOException("LLCP link lost");
        }
        out.writeByte(msg);
        out.writeBoolean(initiator);
        out.writeInt(number);
        out.writeInt(len);
        out.write(data, offset, len);
        out.flush();
    }

    /** Called when this end of a connection is closed. */
    void closed(LLCPConnectionImpl conn) {
        synchronized (this) {
            if (connections.remove(conn.key()) == null) {
                return;
            }
        }
        try {
            send(MSG_CLOSE, conn.isInitiator(), conn.getNumber(), new byte[0], 0, 0);
        } catch (IOException e) {
        }
    }

    /** Link loop: finds the peer, serves the link, recovers once when it is lost. */
    public void run() {
        boolean recovering = false;
        while (!stopped) {
            Socket s = findPeer(recovering ? RECOVERY_ACCEPT_MILLIS : 0);
            if (s == null && !recovering) {
                sleep();
                continue;
            }
            if (recovering) {
                notifyRecovery(s == null ? ErrorRecoveryListener.RECOVERY_FAILED
                        : ErrorRecoveryListener.RECOVERY_SUCCESSFUL);
                recovering = false;
                if (s == null) {
                    continue;
                }
            }
            if (serve(s) && !stopped) {
                notifyRecovery(ErrorRecoveryListener.RECOVERY_STARTED);
                recovering = true;
            }
        }
    }

    /**
     * Connects to the link address, or else listens there: without end when acceptMillis is 0.
     * Returns null when neither worked.
     */
    private Socket findPeer(int acceptMillis) {
        Socket s = new Socket();
        try {
            s.connect(linkAddress, RETRY_MILLIS);
            return s;
        } catch (IOException e) {
            closeQuietly(s);
        }
        ServerSocket ss = null;
        try {
            ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(linkAddress);
            ss.setSoTimeout(acceptMillis);
            synchronized (this) {
                serverSocket = ss;
            }
            if (stopped) {
                return null;
            }
            return ss.accept();
        } catch (IOException e) {
            return null;
        } finally {
            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Exchanges UIDs and serves the link until it is lost. Returns whether it had been up.
     */
    private boolean serve(Socket s) {
        DataInputStream in;
        String peer;
        try {
            s.setTcpNoDelay(true);
            in = new DataInputStream(s.getInputStream());
            DataOutputStream o = new DataOutputStream(s.getOutputStream());
            synchronized (this) {
                socket = s;
                out = o;
            }
            byte[] id = uid.getBytes();
            send(MSG_HELLO, false, 0, id, 0, id.length);
            if (in.readByte() != MSG_HELLO) {
                throw new IOException("Not an LLCP peer");
            }
            in.readBoolean();
            in.readInt();
            peer = new String(readPayload(in));
        } catch (IOException e) {
            linkDown(false);
            return false;
        }
        Vector listeners;
        synchronized (this) {
            peerUid = peer;
            listeners = (Vector) linkListeners.clone();
        }
        notify(listeners, peer, 0);
        try {
            while (true) {
                int msg = in.readByte();
                boolean fromInitiator = in.readBoolean();
                int number = in.readInt();
                byte[] data = readPayload(in);
                received(msg, fromInitiator, number, data);
            }
        } catch (IOException e) {
            linkDown(true);
        }
        return true;
    }

    private static byte[] readPayload(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    private void received(int msg, boolean fromInitiator, int number, byte[] data)
            throws IOException {
        String key = LLCPConnectionImpl.key(!fromInitiator, number);
        LLCPConnectionImpl conn;
        switch (msg) {
        case MSG_OPEN:
            LLCPConnectionListener listener = null;
            synchronized (connectionListeners) {
                Vector v = (Vector) connectionListeners.get(listenKey(data[0], data[1]));
                if (v != null) {
                    listener = (LLCPConnectionListener) v.firstElement();
                }
            }
            if (listener == null) {
                send(MSG_REFUSE, false, number, data, 0, 0);
                break;
            }
            synchronized (this) {
                conn = new LLCPConnectionImpl(this, data[0], data[1], peerUid, false, number);
                connections.put(conn.key(), conn);
            }
            send(MSG_ACCEPT, false, number, data, 0, 0);
            final LLCPConnectionListener l = listener;
            final LLCPConnectionImpl c = conn;
            new Thread() {
                public void run() {
                    l.connectionOpened(c);
                }
            }.start();
            break;
        case MSG_ACCEPT:
        case MSG_REFUSE:
            synchronized (this) {
                openAnswers.put(new Integer(number), new Boolean(msg == MSG_ACCEPT));
                notifyAll();
            }
            break;
        case MSG_DATA:
            conn = (LLCPConnectionImpl) connections.get(key);
            if (conn != null) {
                conn.delivered(data);
            }
            break;
        case MSG_CLOSE:
            synchronized (this) {
                conn = (LLCPConnectionImpl) connections.remove(key);
            }
            if (conn != null) {
                conn.ended();
            }
            break;
        default:
            throw new IOException("Unknown LLCP message " + msg);
        }
    }

    /** Ends the link: open connections end, and link listeners hear of it if it had been up. */
    private void linkDown(boolean wasUp) {
        Vector ended;
        Vector listeners;
        synchronized (this) {
            closeQuietly(socket);
            socket = null;
            out = null;
            peerUid = null;
            ended = new Vector();
            for (Enumeration e = connections.elements(); e.hasMoreElements();) {
                ended.addElement(e.nextElement());
            }
            connections.clear();
            listeners = (Vector) linkListeners.clone();
            notifyAll();
        }
        for (int i = 0; i < ended.size(); i++) {
            ((LLCPConnectionImpl) ended.elementAt(i)).ended();
        }
        if (wasUp) {
            notify(listeners, null, 0);
        }
    }

    private void notifyRecovery(int state) {
        Vector listeners;
        synchronized (this) {
            listeners = (Vector) recoveryListeners.clone();
        }
        notify(listeners, null, state);
    }

    /**
     * Tells link listeners linkEstablished(peer), or linkLost() when peer is null, or error
     * recovery listeners the state when it is not 0. A listener that throws stops neither the
     * link nor the other listeners.
     */
    private static void notify(Vector listeners, String peer, int state) {
        for (int i = 0; i < listeners.size(); i++) {
            try {
                if (state != 0) {
                    ((ErrorRecoveryListener) listeners.elementAt(i)).recoveryStatus(state);
                } else if (peer != null) {
                    ((LLCPLinkListener) listeners.elementAt(i)).linkEstablished(peer);
                } else {
                    ((LLCPLinkListener) listeners.elementAt(i)).linkLost();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes this device away from the link for good, as when the emulator quits.
     */
    public void stop() {
        stopped = true;
        synchronized (this) {
            closeQuietly(socket);
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(RETRY_MILLIS);
        } catch (InterruptedException e) {
        }
    }
}
