package com.nokia.nfc.nxp.mfstd;

import java.io.IOException;

/**
 * This interface is a representation of a MIFARE application. 
 */
public interface MFApplication {
    /**
     * Gets the available sectors.
     * 
     */
    MFSector[] getSectors();
    /**
     * Reads bytes of the application into the given <code>target</code> array
     * starting at the given <code>targetOffset</code>.
     * 
     * @param key the key to use
     * @param target target array where to copy bytes 
     * @param targetOffset offset in <code>target</code> to copy the bytes 
     * @param address offset in the application to start read
     * @param len amount of bytes to read
     * 
     * @throws IOException in case of error. 
     */
    void read(MFKey key, byte [] target, int targetOffset, int address, int len) throws IOException, MFStandardException;

    /**
     * Writes the bytes in <code>source</code> to the application.
     * The bytes written begin at <code>sourceOffset</code> and len number of bytes are written.
     * 
     * @param key the key to use
     * @param source source array 
     * @param sourceOffset offset in <code>source</code> start writing from 
     * @param address offset in the application to start the write from
     * @param len amount of bytes to write
     *
     * @throws IOException in case of error. 
     */
    void write(MFKey key, byte [] source, int sourceOffset, int address, int len) throws IOException, MFStandardException;
    /**
     * Gets the application identifier, if present. 
     */
    byte[] getApplicationIdentifier();
    /**
     * Updates the trailer contents of the application's sectors.
     * 
     * @param key the key to use
     * @param trailer the new trailer contents
     */
    void updateTrailerContents(MFKey key, MFTrailerContents trailer) throws IOException, MFStandardException;
    /**
     * Gets the size of the application.
     * 
     * @return size of the application in bytes
     */
    int size();
}
