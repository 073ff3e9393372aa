package com.nokia.nfc.llcp;

/**
 *
 * Listener interface for detecting connections from another peers via LLCP
 *
 */

public interface LLCPConnectionListener{

    /**
     * Receives each connection a peer opens on a service registered with startListening.
     */
    void connectionOpened(LLCPConnection connection);

}
