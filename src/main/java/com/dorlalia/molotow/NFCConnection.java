/*
 * Declares a low-level NFC link extending the generic Connection, with methods to initialize,
 * register for events, exchange raw byte arrays, interrupt and clean up, plus access checks.
 */
package com.dorlalia.molotow;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface NFCConnection extends Connection {

	/**
	 * Access levels, numbered 0 to 3, for securityCheck and checkPermission.
	 */
	public static final int ACCESS_OPEN_GENERIC = 0;
	public static final int ACCESS_OPEN_INT_MF = 1;
	public static final int ACCESS_OPEN_INT_ISO4 = 2;
	public static final int ACCESS_DIRECT = 3;

	public void initialize();

	public boolean registerEvent(byte event);

	public boolean registerEvents(byte[] events, int field, int event);

	public void deregisterEvent(byte event);

	public void cleanUp();

	public int send(byte[] data) throws IOException;

	public byte[] receive() throws IOException;

	public void interrupt();

	public boolean securityCheck(int access);

	public void checkPermission(int access) throws SecurityException;

	public boolean isSubscriptionAllowed();
}
