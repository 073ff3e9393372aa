/*
 * Returns the platform NFC connection as an NFCConnection, never null.
 */
package com.dorlalia.molotow;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.NFCConnectionImpl;

import java.io.IOException;

public class IonConnector {
	public static final NFCConnection getConnection() throws IOException {
		NFCConnectionImpl conn = NFCConnectionImpl.getInstance();
		if (conn == null) {
			// A missing instance becomes a checked IOException for callers.
			throw new IOException("Connection unavailable");
		}
		return conn;
	}
}
