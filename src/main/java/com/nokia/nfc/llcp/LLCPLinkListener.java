package com.nokia.nfc.llcp;

/**
 *
 * Listener interface for link discovery
 *
 */
public interface LLCPLinkListener {
	/**
	 * linkEstablished passes the remote device's UID; linkLost passes nothing.
	 */
	public void linkLost();
	public void linkEstablished(String aUID);
}
