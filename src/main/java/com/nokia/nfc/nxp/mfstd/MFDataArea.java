package com.nokia.nfc.nxp.mfstd;

import java.io.IOException;

/**
 * Common contract for blocks, sectors and the tag connection, all of which extend it. Addresses
 * are offsets from the start of this area. The three-argument write takes no length, so how many
 * bytes it writes is set by the implementing area.
 */
public interface MFDataArea {
	
	/**
     * Reads bytes of this data area into the given <code>target</code> array
     * starting at the given <code>targetOffset</code>.
     * 
     * @param key the key to use
     * @param target target array where to copy bytes 
     * @param targetOffset offset in <code>target</code> to copy the bytes 
     * @param address offset in the data area to start read
     * @param len amount of bytes to read
     * @return number of bytes read
     * 
     * @throws MFStandardException 
     * @throws IOException in case of error. 
     */
	int read(MFKey key, byte[] target, int targetOffset, int address, int len)
		throws MFStandardException, IOException;
	/**
	 * Writes data from the source array starting from the given offset. 
	 * 
	 * @param key the key to use
	 * @param source source array
	 * @param sourceOffset offset in <code>source</code> start writing from 
	 * @throws IOException in case of error
	 */
	void write(MFKey key, byte[] source, int sourceOffset)
		throws MFStandardException, IOException;
	/**
     * Writes the bytes in <code>source</code> to this data area.
     * The bytes written begin at <code>sourceOffset</code> and len number of bytes are written.
     * 
     * @param key the key to use
     * @param source source array 
     * @param sourceOffset offset in <code>source</code> start writing from 
     * @param address offset in the data area to start the write from
     * @param len amount of bytes to write
     *
	 * @throws IOException 
     * @throws MFStandardException 
     */
	void write(MFKey key, byte[] source, int sourceOffset, int address, int len)
			throws MFStandardException, IOException;
	/**
	 * Returns the size of this data area.
	 */
	public abstract int size();
	/**
	 * String representation of this data area.
	 */
	public abstract String toString();

}
