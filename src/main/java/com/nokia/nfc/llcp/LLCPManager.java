/*
 * Hands out one shared manager, created as an LLCPManagerImpl on the first getInstance call and
 * then cached in a static field; the listener and listening methods in this class have empty
 * bodies.
 */
package com.nokia.nfc.llcp;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.LLCPManagerImpl;

import java.io.IOException;

public class LLCPManager {

	private static LLCPManager instance;

	public static final synchronized LLCPManager getInstance() throws IOException{

		// If construction throws IOException, instance stays null, so the next call tries again;
		// the synchronized method keeps concurrent first calls from creating two instances.
		if (null == instance) {
			instance = new LLCPManagerImpl();
		}
		return instance;
	}

	protected LLCPManager() throws IOException {
	}

	public void addLinkListener(LLCPLinkListener l){}

	public void removeLinkListener(LLCPLinkListener l){}

	public void addErrorRecoveryListener(ErrorRecoveryListener l){}

	public void removeErrorRecoveryListener(ErrorRecoveryListener l){}

	public void startListening(byte type, byte serviceId, LLCPConnectionListener listener){}

	public void stopListening(byte type, byte serviceId, LLCPConnectionListener listener){}
}
