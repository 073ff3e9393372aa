package com.nokia.nfc.nxp.desfire;

/**
 * This class is for generating commands related to PICC manipulation. 
 *
 */
public class DESFirePICC {
	
	// Command ID of PICC related commands
	/**
	 * Create application command ID
	 */
	private static final int CREATE_APPLICATION_CMD_ID		= 0xCA;
	/**
	 * Delete application command ID
	 */
	private static final int DELETE_APPLICATION_CMD_ID		= 0xDA;
	/**
	 * Get application IDs command ID
	 */
	private static final int GET_APPLICATION_IDS_CMD_ID		= 0x6A;
	/**
	 * Select application command ID
	 */
	private static final int SELECT_APPLICATION_CMD_ID		= 0x5A;
	/**
	 * Format PICC command ID
	 */
	private static final int FORMAT_PICC_CMD_ID				= 0xFC;
	/**
	 * Get version command ID
	 */
	private static final int GET_VERSION_CMD_ID				= 0x60;
	
	
	/**
	 * Length of CmdId
	 */
	private static final int CMD_LEN						= 1;
	/**
	 * Length of AID
	 */
	private static final int AID_LEN						= 3;
	
	/**
	 * Length of create application command
	 */
	private static final int CREATE_APPLICATION_CMD_LEN		= CMD_LEN + AID_LEN + 2;
	
	/**
	 * Length of delete application command
	 */
	private static final int DELETE_APPLICATION_CMD_LEN		= CMD_LEN + AID_LEN;
	
	/**
	 * Length of select application command
	 */
	private static final int SELECT_APPLICATION_CMD_LEN		= CMD_LEN + AID_LEN;
	
	/**
	 * Generates create application command.
	 * @param aid The application ID
	 * @param keySettings The default key settings
	 * @param numOfKeys The maximum number of keys for the application to use,
	 * 					at most 14
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid length of AID, key settings or number of keys
	 * @throws NullPointerException If AID or key settings is null
	 */
	public static byte[] getCreateApplicationCmd(
			byte[] aid, 
			byte[] keySettings, 
			int numOfKeys) 
	throws IllegalArgumentException, NullPointerException{
		
		// Both arrays are checked in one statement, and the exception carries no message, so it
		// does not say which one was null.
		if ((aid == null) || (keySettings == null)){
			throw new NullPointerException();
		}
		
		// Throw an exception if the hex format length of AID is invalid (3)
		if (aid.length != AID_LEN){
			throw new IllegalArgumentException("Invalid length of AID");
		}
		
		// Throw an exception if the number of keys exceeds the maximum number allowed (14)
		if (numOfKeys > DESFireConnection.MAX_NUM_OF_ACCESS_KEYS){
			// The maximum of 14 keys matches the 0 to 13 key number range used in the security
			// commands.
			throw new IllegalArgumentException("Number of keys exceeds the maximum number allowed");
		}
		
		// Throw an exception if the hex format length of key settings is invalid (1)
		if (keySettings.length != 1){
			// Key settings must be exactly 1 byte here, while the change key settings command
			// requires 8.
			throw new IllegalArgumentException("Invalid length of key settings");
		}
		
		// The layout is [cmd][AID, 3 bytes][key settings, 1 byte][number of keys, 1 byte], 6 bytes
		// in all. The AID is copied in the byte order the caller gives.
		byte[] command = new byte[CREATE_APPLICATION_CMD_LEN];
		// The ID 0xCA is a plain int above 0x7F; this cast keeps its low 8 bits, so the stored
		// byte value is -54.
		command[0] = (byte)CREATE_APPLICATION_CMD_ID;
		// Write the AID (3 bytes)
		System.arraycopy(aid, 0, command, 1, aid.length);
		// Write the key settings (1 byte)
		System.arraycopy(keySettings, 0, command, 4, keySettings.length);
		// Write the number of keys (1 byte)
		command[5] = (byte)(numOfKeys & 0xFF);
		
		return command;
	}
	
	/**
	 * Generates delete application command.
	 * @param aid The application ID of the application to be deleted
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid length of AID
	 * @throws NullPointerException If AID is null
	 */
	public static byte[] getDeleteApplicationCmd(byte[] aid)
	throws IllegalArgumentException, NullPointerException{
		
		// Throw an exception if the AID is null
		if (aid == null){
			// This null check runs before the length check, so null gives NullPointerException,
			// not IllegalArgumentException.
			throw new NullPointerException("AID is null");
		}
		
		// Throw an exception if the hex format length of AID is invalid (3)
		if (aid.length != AID_LEN){
			throw new IllegalArgumentException("Invalid length of AID");
		}
		
		// The command is 4 bytes: [cmd][AID, 3 bytes], with the AID in the caller's byte order.
		byte[] command = new byte[DELETE_APPLICATION_CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)DELETE_APPLICATION_CMD_ID;
		// Write the AID (3 bytes)
		System.arraycopy(aid, 0, command, 1, aid.length);
		
		return command;
	}
	
	/**
	 * Generates get application IDs command.
	 * @return The command byte array
	 */
	public static byte[] getGetApplicationIDsCmd(){
		// This is a single-byte command with no parameters.
		byte[] command = new byte[CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)GET_APPLICATION_IDS_CMD_ID;
		
		return command;
	}
	
	/**
	 * Generates select application command.
	 * @param aid The application ID of an application to select
	 * @return Return the command byte array
	 * @throws IllegalArgumentException Invalid length of AID
	 * @throws NullPointerException If AID is null
	 */
	public static byte[] getSelectApplicationCmd(byte[] aid) 
	throws IllegalArgumentException, NullPointerException{
		
		// Throw an exception if the AID is null
		if (aid == null){
			// This null check runs before the length check, so null gives NullPointerException.
			throw new NullPointerException("AID is null");
		}
		
		// Throw an exception if the hex format length of AID is invalid (3)
		if (aid.length != AID_LEN){
			throw new IllegalArgumentException("Invalid length of AID");
		}
		
		// The command is 4 bytes: [cmd][AID, 3 bytes], the same layout as the delete application
		// command.
		byte[] command = new byte[SELECT_APPLICATION_CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)SELECT_APPLICATION_CMD_ID;
		// Write the AID (3 bytes)
		System.arraycopy(aid, 0, command, 1, aid.length);
		
		return command;
	}
	
	/**
	 * Generates format PICC command.
	 * @return The command byte array
	 */
	public static byte[] getFormatPICCCmd(){
		// This is a single-byte command with no parameters.
		byte[] command = new byte[CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)FORMAT_PICC_CMD_ID;
		
		return command;
	}
	
	/**
	 * Generates get version command.
	 * @return The command byte array
	 */
	public static byte[] getGetVersionCmd(){
		// This is a single-byte command with no parameters.
		byte[] command = new byte[CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)GET_VERSION_CMD_ID;
		
		return command;
	}
}
