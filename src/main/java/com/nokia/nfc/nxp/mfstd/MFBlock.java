package com.nokia.nfc.nxp.mfstd;

import java.io.IOException;

/**
 * A single block of BLOCK_LEN (16) bytes. Its role is one of the BLOCKTYPE_ constants, which are
 * plain identifiers whose numeric order carries no meaning. Increment and decrement amounts lie in
 * MIN_DIFF..MAX_DIFF (0..Integer.MAX_VALUE), so they are never negative; the direction comes from
 * which method is called, not from a sign.
 */
public interface MFBlock extends MFDataArea {

	/**
	 * Identifier for a manufacturer block.
	 */
	public static final int BLOCKTYPE_MANUFACTURER = 2;
	
	/**
	 * Identifier for a data block.
	 */
	public static final int BLOCKTYPE_DATA = 3;
	
	/**
	 * Identifier for a sector trailer block.
	 */
	public static final int BLOCKTYPE_TRAILER = 1;
	
	/**
	 * Maximal difference (increment, decrement) for value operations.
	 */
	public static final int MAX_DIFF = 2147483647;

	/**
	 * Minimal difference (increment, decrement) for value operations.
	 */
	public static final int MIN_DIFF = 0;

	/**
	 * Block length in bytes
	 */
	public static final int BLOCK_LEN = 16;

	/**
	 * Get the type of this <code>MFBlock</code>. 
	 */
	public abstract int getBlockType();
	/**
	 * Gets the index of this <code>MFBlock</code>.
	 * 
	 * @see MFSector
	 * @see MFSectorTrailer
	 * @see MFManufacturerBlock
	 */
	public abstract int getBlockIndex();
	/**
	 * Tests if this <code>MFBlock</code> is a value block relative to the 
	 * access bits of the block.
	 */
	public abstract boolean isValueBlock(MFKey key)
		throws IOException, MFStandardException;
	/**
	 * Read a MIFARE value from the block using <code>key</code>.
	 * 
	 * @param key the key to use
	 * @throws IOException if an I/O error occurs (the value cannot be read)
	 */
	public abstract MFValue readValue(MFKey key)
		throws IOException, MFStandardException;
	/**
	 * Write a MIFARE value to the block.
	 * 
	 * @param key the key to use
	 * @throws IOException if an I/O error occurs (the value cannot be write)
	 */
	public abstract void writeValue(MFKey key, MFValue value)
			throws IOException, MFStandardException;
	/**
	 * Increment the value of the block if it's a MIFARE value block.
	 * 
	 * @param key the key to use
	 * @param increase increase the value by this amount
	 * @returns the new value of the block
	 * @throws IOException if an I/O error occurs (the value cannot be read)
	 */
	public abstract int increment(MFKey key, int increase)
		throws IOException, MFStandardException;
	/**
	 * Decrement the value of the block if it's a MIFARE value block.
	 * 
	 * @param key the key to use
	 * @param decrease decrease the value by this amount
	 * @returns the new value of the block
	 * @throws IOException if an I/O error occurs (the value cannot be read)
	 */
	public abstract int decrement(MFKey key, int decrease)
		throws IOException, MFStandardException;
	/**
	 * Copy the contents of this block contents to another block.
	 * 
	 * @param key the key to use
	 * @param blockIndex the index of the destination block
	 * @throws IOException if an I/O error occurs (the value cannot be read)
	 */
	public abstract int copyTo(MFKey key, int blockIndex)
		throws IOException, MFStandardException;
	/**
	 * Copy the contents of other block to the this block.
	 * 
	 * @param key the key to use
	 * @param blockIndex the index of the source block
	 * @throws IOException if an I/O error occurs (the value cannot be read)
	 */
	public abstract int copyFrom(MFKey key, int blockIndex)
		throws IOException, MFStandardException;

}
