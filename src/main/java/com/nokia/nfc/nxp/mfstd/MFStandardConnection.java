package com.nokia.nfc.nxp.mfstd;

import java.io.IOException;

import javax.microedition.contactless.TagConnection;

/**
 * This class is a representation of a MIFARE connection to a tag.
 */
public interface MFStandardConnection extends MFDataArea, TagConnection {

	/**
	 * Version values accepted as the mad_v argument of createApplicationDirectory.
	 */
	public static final int MAD_V1=1;
	public static final int MAD_V2=2;
	
    /**
     * Returns the manufacturer block. 
     */
    public MFManufacturerBlock getManufacturerBlock();
    /**
     * Returns the number of sectors.
     */
    public int getSectorCount();
	/**
     * Get a sector. 
     * 
     * @return a <code>MFSector</code> instance
     */
    public MFSector getSector(int idx);
    
    /**
     * Returns the total number of blocks.
     * 
     */
    public int getBlockCount();
    /**
     * Returns the MIFARE block comprising by the given index. 
     * 
     * @param blockIndex index of the block.
     * 
     * @return a <code>MFBlock</code> instance.
     */
    public MFBlock getBlock(int blockIndex);
    /**
     * Gets a MIFARE Application Directory for a Tag.
     * 
     * @return MFApplicationDirectory
     * @throws IOException 
     * @throws MFStandardException 
     */
    public MFApplicationDirectory getApplicationDirectory() throws IOException, MFStandardException;
    /**
     * Gets a MIFARE Application Directory for a tag.
     * @param key access key
     * 
     * @return MFApplicationDirectory
     * @throws MFStandardException 
     * @throws IOException 
     */
    public MFApplicationDirectory getApplicationDirectory(MFKey.KeyB key) throws IOException, MFStandardException;
    /** 
     * Creates the application directory.
     * 
     * @param key Application Directory authentication key
     * @return the application directory created
     * @throws MFStandardException 
     * @throws IOException 
     */
    public MFApplicationDirectory createApplicationDirectory(MFKey key, MFKey.KeyB gpbKey, int mad_v) throws MFStandardException, IOException ;

}
