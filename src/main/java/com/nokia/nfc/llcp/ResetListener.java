package com.nokia.nfc.llcp;

/**
 * The boolean returned by resetConnection decides whether a replacement connection is accepted;
 * resetAccepted then receives the new connection, not the old one.
 */
public interface ResetListener {

	/**
	 * Called when the remote end wants to reset and close the connection
	 * @param llcpCon This connection as a parameter
	 * @return Implementer indicates by return value does it wants to have new
	 * connection or not <br>
	 * true  ->  accept new connection<br>
	 * false ->  do not accept new connection<br>
	 */
	public abstract boolean resetConnection(LLCPConnection llcpCon);

	/**
	 * Called when new connection is set up to confirm old one is acknowledged
	 * @param llcpCon New connection as a parameter
	 */
	public abstract void resetAccepted(LLCPConnection llcpCon);

}
