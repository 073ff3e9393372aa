/*
 * Stand-in for the phone's LLCP connection: one end of a connection carried over the emulated NFC
 * link of LLCPManagerImpl.
 */
package com.nokia.mid.impl.isa.io.protocol.external.nfc;

import com.nokia.nfc.llcp.LLCPConnection;
import com.nokia.nfc.llcp.ResetListener;

import java.io.IOException;
import java.util.Vector;

class LLCPConnectionImpl implements LLCPConnection {

    private final LLCPManagerImpl manager;
    private final byte type;
    private final byte serviceId;
    private final String uid;
    /** Whether this end opened the connection. */
    private final boolean initiator;
    /** The opener's number for this connection. */
    private final int number;

    /** Received data not yet taken by receive() */
    private final Vector received = new Vector();
    private boolean closed;
    private boolean ended;

    LLCPConnectionImpl(LLCPManagerImpl manager, byte type, byte serviceId, String uid,
            boolean initiator, int number) {
        this.manager = manager;
        this.type = type;
        this.serviceId = serviceId;
        this.uid = uid;
        this.initiator = initiator;
        this.number = number;
    }

    static String key(boolean initiator, int number) {
        return (initiator ? "L" : "R") + number;
    }

    String key() {
        return key(initiator, number);
    }

    boolean isInitiator() {
        return initiator;
    }

    int getNumber() {
        return number;
    }

    public byte getTransportType() {
        return type;
    }

    public String getUID() {
        return uid;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public void send(byte[] data) throws IOException {
        send(data, 0, data.length);
    }

    public void send(byte[] data, int offset, int len) throws IOException {
        if (len > MAX_DATA_LEN) {
            throw new IOException("More than " + MAX_DATA_LEN + " bytes");
        }
        synchronized (this) {
            if (closed || ended) {
                throw new IOException("Connection closed");
            }
        }
        manager.send(LLCPManagerImpl.MSG_DATA, initiator, number, data, offset, len);
    }

    /**
     * Blocks until data arrives. Throws IOException once this end is closed, or once the other
     * end closed or the link was lost and the data received before that is taken.
     */
    public synchronized byte[] receive() throws IOException {
        while (!closed && received.isEmpty() && !ended) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException("Interrupted");
            }
        }
        if (closed || received.isEmpty()) {
            throw new IOException("Connection closed");
        }
        byte[] data = (byte[]) received.firstElement();
        received.removeElementAt(0);
        return data;
    }

    public void reset() throws IOException {
        throw new IOException("Reset not supported");
    }

    public void setResetListener(ResetListener listener) {
    }

    public void close() throws IOException {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            received.removeAllElements();
            notifyAll();
        }
        manager.closed(this);
    }

    synchronized void delivered(byte[] data) {
        received.addElement(data);
        notifyAll();
    }

    /** The other end closed, or the link was lost. */
    synchronized void ended() {
        ended = true;
        notifyAll();
    }

    public String toString() {
        return "LLCP type=" + type + ", sid=" + serviceId + ", uid=" + uid;
    }
}
