package com.nokia.nfc.nxp.mfstd;

import java.io.IOException;

/**
 * Trailer block whose 16 bytes are read and written as an MFTrailerContents.
 */
public interface MFSectorTrailer extends MFBlock{

	/**
	 * Reads the trailer contents using <code>key</code>.
	 * 
	 * @throws IOException if an I/O error occurs (the value cannot be read)
	 */
	public abstract MFTrailerContents readTrailerContents(MFKey key)
		throws IOException, MFStandardException;
	/**
	 * Writes the trailer contents using <code>key</code>.
	 * 
	 * @throws IOException if an I/O error occurs (the value cannot be written)
	 */
	public abstract void writeTrailerContents(MFKey key, MFTrailerContents contents)
		throws IOException, MFStandardException;

	/**
	 * Re-declared from MFDataArea with the same two checked exceptions.
	 */
	public abstract void write(MFKey key, byte[] source, int sourceOffset)
		throws IOException, MFStandardException;

	public abstract void write(MFKey key, byte[] source, int sourceOffset, int address, int len)
		throws IOException, MFStandardException;

	public abstract void writeValue(MFKey key, MFValue value)
		throws IOException, MFStandardException;

}
