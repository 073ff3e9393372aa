package com.nokia.nfc.nxp.mfstd;

import java.io.IOException;

/**
 * Block carrying the tag's UID (UID_LEN = 4 bytes), a check byte and manufacturer data. Several
 * MFBlock methods are re-declared here with their own docs. The throws clauses list the same two
 * exceptions, so the contract for implementations is unchanged.
 */
public interface MFManufacturerBlock extends MFBlock {

    /**
     * Constant for the length of UID 
     */
    public static final int UID_LEN = 4;

    /**
     * Tests if this <code>MFBlock</code> is a value block relative to the 
     * access bits of the block.
     */
    public boolean isValueBlock(MFKey key) throws IOException, MFStandardException;
    /**
     * Returns the UID of the tag.
     */
    public byte[] getUID();
    
    /**
     * Returns the block check byte.
     * 
     * @throws IOException if an I/O error occurs
     */
    public int getCheckByte()throws IOException;
    
    /**
     * Returns manufacturer specific data in the block.
     */
    public byte[] getManufacturerData()throws IOException;
    
    /**
     * Write a MIFARE value to the block.
     * 
     * @param key the key to use
     *
     * @throws IOException if an I/O error occurs (the value cannot be write)
     */
    public void writeValue(MFKey key,MFValue value)
            throws IOException, MFStandardException;
    /**
     * Writes data from the source array starting from the given offset. 
     * 
     * @param key the key to use
     * @param source source array
     * @param sourceOffset offset in <code>source</code> start writing from 
     * @throws IOException in case of error
     */
    public void write(MFKey key, byte[] source, int sourceOffset)
        throws IOException, MFStandardException;
    /**
     * Writes the bytes in <code>source</code> to the block.
     * The bytes written begin at <code>sourceOffset</code> and len number of bytes are written.
     * 
     * @param key the key to use
     * @param source source array 
     * @param sourceOffset offset in <code>source</code> start writing from 
     * @param address offset in the block to start the write from
     * @param len amount of bytes to write
     *
     * @throws IOException in case of error. 
     * @throws MFStandardException 
     */
    public void write(MFKey key, byte [] source, int sourceOffset, int address, int len) throws IOException, MFStandardException;
}
