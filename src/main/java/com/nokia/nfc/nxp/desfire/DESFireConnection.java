package com.nokia.nfc.nxp.desfire;

import javax.microedition.contactless.sc.ISO14443Connection;

/**
 * <p>
 * This interface extends ISO 14443 Connection interface with a getUID
 * method.
 * 
 * <p>
 *  For more information about desfire security features please refer to NXP MIFARE DESFire EV1 document.
 * */
public interface DESFireConnection extends ISO14443Connection {

	/**
	 * Maximum number of applications which can exist together in a Mifare
	 * DESFire PICC
	 */
	public static final int MAX_NUM_OF_APPS = 28;
	/**
	 * Additional frame status code
	 */
	public static final int ADDITIONAL_FRAME_STATUS = 0xAF;
	
	/**
	 * The bit constants below are OR-ed together into one settings byte. For example, a changeable
	 * PICC master key plus directory access without authentication gives (1 << 0) | (1 << 1) =
	 * 0x03, and all four PICC bits together give 0x0F. The COM_MODE values 0, 1 and 3 are the only
	 * communication settings the DESFireApplication builders accept, each written as one byte
	 * right after the file number. Any new mode added here would also have to be added to every
	 * one of those checks, or the builders will reject it with IllegalArgumentException.
	 */
	public static final int MAX_NUM_OF_ACCESS_KEYS = 14;
	
	/**
     * Reference to the PICC master-key
     */
    public static final int PICC_MASTER_KEY = 0x00;
    
    /**
     * AID of PICC level
     */
    public static final byte[] PICC_AID = { 0x00, 0x00, 0x00 };
    
    /**
     * Philips vendor identifier
     */
    public static final int PHILIPS_VENDOR_ID = 0x04;
    
    
    //Bit definitions for `PICC configuration/master key settings byte 0`
    
    /**
     * Indicates whether the PICC master key is changeable or frozen
     */
    public static final int PICC_MASTER_KEY_CHANGEABLE = (1 << 0);
    
    /**
     * Indicates whether PICC directory access is granted without PICC master
     * key authentication
     */
    public static final int PICC_MASTER_KEY_FOR_DIR_ACCESS = (1 << 1);
    
    /**
     * Indicates whether CreateApplication and DeleteApplication commands are
     * permitted without master key authentication
     */
    public static final int PICC_MASTER_KEY_FOR_CREATE_DELETE_APP = (1 << 2);
    
    /**
     * Indicates whether the configuration settings are changeable or frozen
     */
    public static final int PICC_MASTER_KEY_CONF_CHANGEABLE = (1 << 3);
    
    //Bit definitions for `Application master key settings byte 0`
    
    /**
     * Indicates whether the application master key is changeable or frozen.
     */
    public static final int APP_MASTER_KEY_CHANGEABLE = (1 << 0);
    
    /**
     * Indicates whether file directory access is granted without application
     * master key authentication
     */
    public static final int APP_MASTER_KEY_FOR_FILE_ACCESS = (1 << 1);
    
    /**
     * Indicates whether creating and deleting files is permitted without
     * application master key authentication
     */
    public static final int APP_MASTER_KEY_FOR_CREATE_DELETE_FILE = (1 << 2);
    
    /**
     * Indicates whether application settings are changeable or not. Can only
     * be changed if application master key authentication was successful
     */
    public static final int APP_MASTER_KEY_CONF_CHANGEABLE = (1 << 3);
    
    /**
     * A constant indicating a "plain communication" security type, i.e.
     * without any cryptography applied (using NXP naming).
     */
    public static final int COM_MODE_PLAIN = 0x00;
    
    /**
     * A constant indicating a "MAC'ed communication" security type, i.e. with
     * the usage of a MAC (Message Authentication Code) to ensure file access
     * integrity (using NXP naming).
     * <p>
     * Data transferred in plain with MAC (appended to data).
     */
    public static final int COM_MODE_DES_3DES_MAC = 0x01;
    
    /**
     * A constant indicating a "communicated and computed in full ciphered text"
     * security type by using an encipher method (using NXP naming).
     * <p>
     * Data transferred enciphered.
     */
    public static final int COM_MODE_DES_3DES_ENCIPHER = 0x03;
    
	
	/**
	 * Returns the UID of the target
	 * 
	 * @return <code>byte</code> array holding the UID of the target.
	 */
	public byte[] getUID();
}
