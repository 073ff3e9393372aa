/*
 * Stand-in for the phone's NFC connection behind IonConnector. The emulated phone has no NFC
 * hardware to reach: the one instance opens nothing, sends nothing and receives nothing.
 */
package com.nokia.mid.impl.isa.io.protocol.external.nfc;

import com.dorlalia.molotow.NFCConnection;

import java.io.IOException;

public class NFCConnectionImpl implements NFCConnection {

    private static final NFCConnectionImpl INSTANCE = new NFCConnectionImpl();

    private NFCConnectionImpl() {
    }

    /**
     * Returns the device's one NFC connection.
     */
    public static NFCConnectionImpl getInstance() {
        return INSTANCE;
    }

    public void initialize() {
    }

    public boolean registerEvent(byte event) {
        return false;
    }

    public boolean registerEvents(byte[] events, int field, int event) {
        return false;
    }

    public void deregisterEvent(byte event) {
    }

    public void cleanUp() {
    }

    public int send(byte[] data) throws IOException {
        throw new IOException("No NFC target");
    }

    public byte[] receive() throws IOException {
        throw new IOException("No NFC target");
    }

    public void interrupt() {
    }

    public boolean securityCheck(int access) {
        return true;
    }

    public void checkPermission(int access) throws SecurityException {
    }

    public boolean isSubscriptionAllowed() {
        return false;
    }

    public void close() throws IOException {
    }
}
