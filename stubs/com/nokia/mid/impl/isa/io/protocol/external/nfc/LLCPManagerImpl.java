/*
 * Stand-in for the phone's LLCP manager: keeps the link listeners, error recovery listeners and
 * the listening registrations per transport type and service ID.
 */
package com.nokia.mid.impl.isa.io.protocol.external.nfc;

import com.nokia.nfc.llcp.ErrorRecoveryListener;
import com.nokia.nfc.llcp.LLCPConnectionListener;
import com.nokia.nfc.llcp.LLCPLinkListener;
import com.nokia.nfc.llcp.LLCPManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class LLCPManagerImpl extends LLCPManager {

    private final Vector linkListeners = new Vector();
    private final Vector recoveryListeners = new Vector();
    /** Vectors of LLCPConnectionListener, keyed by "type:serviceId". */
    private final Hashtable connectionListeners = new Hashtable();

    public LLCPManagerImpl() throws IOException {
    }

    public void addLinkListener(LLCPLinkListener l) {
        if (!linkListeners.contains(l)) {
            linkListeners.addElement(l);
        }
    }

    public void removeLinkListener(LLCPLinkListener l) {
        linkListeners.removeElement(l);
    }

    public void addErrorRecoveryListener(ErrorRecoveryListener l) {
        if (!recoveryListeners.contains(l)) {
            recoveryListeners.addElement(l);
        }
    }

    public void removeErrorRecoveryListener(ErrorRecoveryListener l) {
        recoveryListeners.removeElement(l);
    }

    public void startListening(byte type, byte serviceId, LLCPConnectionListener listener) {
        synchronized (connectionListeners) {
            String key = key(type, serviceId);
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
            String key = key(type, serviceId);
            Vector v = (Vector) connectionListeners.get(key);
            if (v != null) {
                v.removeElement(listener);
                if (v.isEmpty()) {
                    connectionListeners.remove(key);
                }
            }
        }
    }

    /**
     * Returns the listener that registered first for (type, serviceId), or null.
     */
    LLCPConnectionListener getConnectionListener(byte type, byte serviceId) {
        synchronized (connectionListeners) {
            Vector v = (Vector) connectionListeners.get(key(type, serviceId));
            return v == null ? null : (LLCPConnectionListener) v.firstElement();
        }
    }

    private static String key(byte type, byte serviceId) {
        return type + ":" + serviceId;
    }
}
