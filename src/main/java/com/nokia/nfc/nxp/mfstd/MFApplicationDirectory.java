package com.nokia.nfc.nxp.mfstd;

import java.io.IOException;

/**
 * Directory of applications on a tag. Each application is identified by an AID of AID_LENGTH (2)
 * bytes and occupies numbered slots.
 */
public interface MFApplicationDirectory {

    /**
     * Constant for AID length
     */
    public static final int AID_LENGTH = 2;

    /**
     * Tells whether the given slot holds no application.
     */
    public boolean isFree(int slot);
    
    public boolean canWrite();
    
    /** 
     * Returns the number of slots available.
     */
    public int numSlots();

    /** 
     * Gets the number of slots used.
     */
    public int getApplicationCount();
    
    /**
     * Gets the amount of memory
     * 
     * @return free bytes if <code>freeBytes</code> is <code>true</code> or 
     * the total amount of memory if it is <code>false</code>
     */
    public int size(boolean freeBytes);
    
    /**
     * Gets the application information byte.
     */
    public int getInfo();

    /**
     * Returns the AID an in this application directory.
     * @return the AID from the desired slot
     */
    public byte[] getAID(int index);

    /**
     * Gets the application directory version
     */
    public int getVersion();

    /**
     * Gets the GPB byte. 
     */
    public int getGPB();

    /**
     * Returns the application.
     */
    public MFApplication open(byte aid[]) throws IOException, MFStandardException;
    
    /**
     * Removes the application with AID <code>aid</code>.
     * 
     * @param aid
     */
    public void delete(byte[] aid) throws IOException, MFStandardException;

    /**
     * Creates a new application with AID <code>aid</code>.
     * 
     * @param aid Application identifier
     * @param sectors the assigned sectors
     * @param contents the trailer contents for the application
     */
    public MFApplication create(byte[] aid, int sectors[], 
    								MFTrailerContents contents) throws IOException, MFStandardException;

    /**
     * Overload of create that takes slot information as a byte array plus a useDefaultSet flag.
     */
    public MFApplication create(byte[] aid, byte[] availSlot, 
    								MFTrailerContents contents, boolean useDefaultSet ) throws IOException, MFStandardException;
    
    /**
     * Overload of create that takes a slot count rather than an array of sectors.
     */
    public MFApplication create(byte[] aid, int slots, 
								MFTrailerContents contents,
								boolean useDefaultSet) throws IOException, MFStandardException;
}
