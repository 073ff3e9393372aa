package com.nokia.nfc.nxp.desfire;

/**
 * This class is for generating commands related to security manipulation. 
 *
 */
public class DESFireSecurity {
	
	/**
	 * Authenticate command ID
	 */
	private static final int AUTHENTICATE_CMD_ID           	  		= 0x0A;
	/**
	 * Change key settings command ID
	 */
	private static final int CHANGE_KEY_SETTINGS_CMD_ID             = 0x54;
	/**
	 * Get key settings command ID
	 */
	private static final int GET_KEY_SETTINGS_CMD_ID                = 0x45;
	/**
	 * Change key command ID
	 */
	private static final int CHANGE_KEY_CMD_ID     	            	= 0xC4;
	/**
	 * Get key version command ID
	 */
	private static final int GET_KEY_VERSION_CMD_ID                 = 0x64;
	
	/**
	 * Length of CmdId
	 */
	private static final int CMD_LEN				= 1;
	/**
	 * Length of key number
	 */
	private static final int KEY_NO_LEN             = 1;
	
	/**
	 * Generates authentication command.
	 * @param keyNo The number of the key
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid key number
	 */
	public static byte[] getAuthenticateCmd(int keyNo)
	throws IllegalArgumentException{
		
		// Throw an exception if the key number is out of the range (0 - 13)
		if ((keyNo < 0) || (keyNo > 13)){
			// Key numbers 0 to 13 give 14 keys, matching the limit on numOfKeys for creating an
			// application.
			throw new IllegalArgumentException("Invalid key number");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + KEY_NO_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)AUTHENTICATE_CMD_ID;
		// Write the key number (2nd byte)
		command[1] = (byte)(keyNo & 0xFF);
		
		// The command is 2 bytes: [cmd][keyNo].
		return command;
	}
	
	/**
	 * Generates change key settings command.
	 * @param keySettings The key settings
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid length of key settings
	 * @throws NullPointerException If key settings is null
	 */
	public static byte[] getChangeKeySettingsCmd(byte[] keySettings)
	throws IllegalArgumentException, NullPointerException{
		// Throw an exception if key settings is null
		if (keySettings == null){
			throw new NullPointerException("Key settings is null");
		}
		
		// Throw an exception if the length of key settings is not equal to 8
		if (keySettings.length != 8){
			// Exactly 8 bytes are required, which gives a 9-byte command.
			throw new IllegalArgumentException("Invalid length of key settings");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + keySettings.length];
		// Write the command ID (first byte)
		command[0] = (byte)CHANGE_KEY_SETTINGS_CMD_ID;
		// Write the key settings (8 bytes)
		System.arraycopy(keySettings, 0, command, 1, keySettings.length);
		
		return command;
	}
	
	/**
	 * Generates get key settings command.
	 * @return The command byte array
	 */
	public static byte[] getGetKeySettingsCmd(){
		// Build the command
		byte[] command = new byte[CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)GET_KEY_SETTINGS_CMD_ID;
		
		// This is a single-byte command with no parameters.
		return command;
	}
	
	/**
	 * Generates change key command.
	 * @param keyNo The number of the key (in an application) to change
	 * @param keyData The data of the key (in an application) to be changed
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid key number or length of key data
	 * @throws NullPointerException If key data is null
	 */
	public static byte[] getChangeKeyCmd(int keyNo, byte[] keyData)
	throws IllegalArgumentException, NullPointerException{
		// Throw an exception if the number of the key is out of the range (0 - 13)
		if ((keyNo < 0) || (keyNo > 13)){
			// This uses the same 0 to 13 key range as authentication.
			throw new IllegalArgumentException("Invalid key number");
		}
		
		// Throw an exception if key data is null
		if (keyData == null){
			// The key number is checked before null, so an out-of-range number with null data
			// throws IllegalArgumentException.
			throw new NullPointerException("Key data is null");
		}
		
		// throw an exception if the length of key data is not equal to 24
		if (keyData.length != 24){
			// Key data must be exactly 24 bytes; it is copied unchanged after the key number,
			// giving a 26-byte command.
			throw new IllegalArgumentException("Invalid length of key data");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + KEY_NO_LEN + keyData.length];
		// Write the command ID (first byte)
		command[0] = (byte)CHANGE_KEY_CMD_ID;
		// Write the number of a key (2nd byte)
		command[1] = (byte)(keyNo & 0xFF);
		// Write the key data
		System.arraycopy(keyData, 0, command, 2, keyData.length);
		
		
		return command;
	}
	
	/**
	 * Generates get key version command.
	 * @param keyNo The number of the key (in an application) to get the version
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid key number
	 */
	public static byte[] getGetKeyVersionCmd(int keyNo)
	throws IllegalArgumentException{
		
		// Throw an exception if the number of the key is out of the range (0 - 13)
		if ((keyNo < 0) || (keyNo > 13)){
			// This uses the same 0 to 13 key range as authentication.
			throw new IllegalArgumentException("Invalid key number");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + KEY_NO_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)GET_KEY_VERSION_CMD_ID;
		// Write the number of a key (2nd byte)
		command[1] = (byte)(keyNo & 0xFF);
		
		// The command is 2 bytes: [cmd][keyNo].
		return command;
	}

}
