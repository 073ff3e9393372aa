package com.nokia.nfc.nxp.desfire;

/**
 * These status codes are plain ints from 0 to 255. A status byte read from a response is signed in
 * Java, so mask it with & 0xFF before comparing. For example, (byte)0xAF is -81 and only equals
 * ADDITIONAL_FRAME (175) after masking.
 */
public class DESFireStatusErrorCodes {
	/**
	 * OPERATION_OK Status Code
	 */
	public static final int OPERATION_OK				= 0x00;
	/**
	 * NO_CHANGES Status Code
	 */
	public static final int NO_CHANGES					= 0x0C;
	/**
	 * OUT_OF_EEPROM_ERROR Status Code
	 */
	public static final int OUT_OF_EEPROM_ERROR			= 0x0E;
	/**
	 * ILLEGAL_COMMAND_CODE Status Code
	 */
	public static final int ILLEGAL_COMMAND_CODE		= 0x1C;
	/**
	 * INTEGRITY_ERROR Status Code
	 */
	public static final int INTEGRITY_ERROR				= 0x1E;
	/**
	 * NO_SUCH_KEY Status Code
	 */
	public static final int NO_SUCH_KEY					= 0x40;
	/**
	 * LENGTH_ERROR Status Code
	 */
	public static final int LENGTH_ERROR                = 0x7E;
	/**
	 * PERMISSION_DENIED Status Code
	 */
	public static final int PERMISSION_DENIED			= 0x9D;
	/**
	 * PARAMETER_ERROR Status Code
	 */
	public static final int PARAMETER_ERROR				= 0x9E;
	/**
	 * APPLICATION_NOT_FOUND Status Code
	 */
	public static final int APPLICATION_NOT_FOUND		= 0xA0;
	/**
	 * APPL_INTEGRITY_ERROR Status Code
	 */
	public static final int APPL_INTEGRITY_ERROR		= 0xA1;
	/**
	 * AUTHENTICATION_ERROR Status Code
	 */
	public static final int AUTHENTICATION_ERROR		= 0xAE;
	/**
	 * ADDITIONAL_FRAME Status Code
	 */
	public static final int ADDITIONAL_FRAME			= 0xAF;
	/**
	 * BOUNDARY_ERROR Status Code
	 */
	public static final int BOUNDARY_ERROR				= 0xBE;
	/**
	 * PICC_INTEGRITY_ERROR Status Code
	 */
	public static final int PICC_INTEGRITY_ERROR        = 0xC1;
	/**
	 * COMMAND_ABORTED Status Code
	 */
	public static final int COMMAND_ABORTED             = 0xCA;
	/**
	 * PICC_DISABLED_ERROR Status Code
	 */
	public static final int PICC_DISABLED_ERROR         = 0xCD;
	/**
	 * COUNT_ERROR Status Code
	 */
	public static final int COUNT_ERROR					= 0xCE;
	/**
	 * DUPLICATE_ERROR Status Code
	 */
	public static final int DUPLICATE_ERROR				= 0xDE;
	/**
	 * EEPROM_ERROR Status Code
	 */
	public static final int EEPROM_ERROR				= 0xEE;
	/**
	 * FILE_NOT_FOUND Status Code
	 */
	public static final int FILE_NOT_FOUND				= 0xF0;
	/**
	 * FILE_INTEGRITY_ERROR Status Code
	 */
	public static final int FILE_INTEGRITY_ERROR		= 0xF1;
}
