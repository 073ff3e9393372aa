package com.nokia.nfc.llcp;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface LLCPConnection extends Connection {

	/**
	 * Service identifiers run from 1 to 31 inclusive (0x01 to 0x1F), matching the range
	 * getServiceId reports.
	 */
	public static final byte MIN_SERVICE_ID = (byte) 0x01;
	public static final byte MAX_SERVICE_ID = (byte) 0x1F;
	public static final int MAX_DATA_LEN = 1500;
	
	/**
	 * These are the only two values getTransportType is documented to return.
	 */
	public static final byte TYPE_1 = (byte) 0x01;
	public static final byte TYPE_2 = (byte) 0x02;
	
	/**
	 * @return transport type of connection; TYPE_1 or TYPE_2.
	 */
	public byte getTransportType();
	/**
	 * @return uid of the remote device.
	 */
	public String getUID();
	/**
	 * @return service identifier 01 -1F
	 */
	public byte getServiceId();

	/**
	 * send byte array!
	 */
	public void send(byte[] data, int offset, int len) throws IOException;
	public void send(byte[] data) throws IOException;
	/**
	 * receive data!
	 */
	public byte[] receive() throws IOException;
	/**
	 * Reset connection
	 */
	public void reset() throws IOException;
	/**
	 * Set ResetListener for connection!
	 */
	public void setResetListener(ResetListener listener);
	 
}
