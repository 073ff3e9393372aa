package com.nokia.nfc.nxp.desfire;

/**
 * This class is defined to service Application Level DESFire commands.
 * Application level DESFire commands allows to perform certain actions
 * at application/file level.
 */
public class DESFireApplication {
    /** Maximum number of files */
    public static final int MAX_NUM_OF_FILES = 16;

    // Actual DESFire command ids
    private static final int GET_FILE_IDS_CMD_ID = 0x6f;
    /**
     * IDs of 0x80 and above, such as 0xf5 here, become negative Java bytes after the (byte) cast
     * in each builder. The bit pattern sent is unchanged, so compare such bytes using & 0xff
     * rather than against the int constant.
     */
    private static final int GET_FILE_SETTINGS_CMD_ID = 0xf5;
    /**
     * Both getChangeFileSettingsCmd overloads use this ID. They differ only in length: 5 bytes for
     * the plain form and 10 bytes for the form carrying an 8-byte settings block.
     */
    private static final int CHANGE_FILE_SETTINGS_CMD_ID = 0x5f;
    private static final int CREATE_STD_DATA_FILE_CMD_ID = 0xcd;
    private static final int CREATE_BACKUP_DATA_FILE_CMD_ID = 0xcb;
    private static final int CREATE_VALUE_FILE_CMD_ID = 0xcc;
    /**
     * Linear and cyclic record files share the same 11-byte layout. Only the command ID and the
     * minimum record count differ: 1 for linear, 2 for cyclic.
     */
    private static final int CREATE_LINEAR_RECORD_FILE_CMD_ID = 0xc1;
    private static final int CREATE_CYCLIC_RECORD_FILE_CMD_ID = 0xc0;
    private static final int DELETE_FILE_CMD_ID = 0xdf;
    
    /**
     * Every builder checks fileNo against one of these bounds, giving 0 to 15 inclusive, which is
     * 16 numbers and matches MAX_NUM_OF_FILES. Only getCreateBackupDataFileCmd reads
     * BACKUP_FILE_MAX_FILE_NO; every other builder, including delete and get-settings, reads
     * STD_FILE_MAX_FILE_NO.
     */
    private static final int STD_FILE_MAX_FILE_NO = 15;
    private static final int BACKUP_FILE_MAX_FILE_NO = 15;
    /**
     * The file number always fits in one byte, so the & 0xff mask in each builder leaves it
     * unchanged.
     */
    private static final int MIN_FILE_NO = 0;
    
    // Length definitions

    // Length of DESFire command
    private static final int CMD_LEN = 1;

    // Length of file-no
    private static final int FILE_NO_LEN = 1;

    // Length of access rights field
    private static final int ACCESS_RIGHTS_LEN = 2;

    // Length of change file settings command with plain communication mode
    // (command, file-no, communication settings, access rights)
    private static final int CHANGE_FILE_SETTINGS_1_CMD_LEN =
    							CMD_LEN + FILE_NO_LEN
    								+ 1
    									+ ACCESS_RIGHTS_LEN; // = 1 + 1 + 1
    															// + 2 = 5

    // Length of change file settings command with encipher/ (MAC) communication
    // mode (command, file-no, 8 byte settings block)
    private static final int CHANGE_FILE_SETTINGS_2_CMD_LEN =
							CMD_LEN + FILE_NO_LEN
								+ 8; // = 1 + 1 + 8 = 10

    // Length of create standard data file
    // (command, file-no, communication settings, access rights, file size)
    private static final int CREATE_STD_DATA_FILE_CMD_LEN =
							CMD_LEN + FILE_NO_LEN
								+ 1
									+ ACCESS_RIGHTS_LEN
										+ 3; // = 1 + 1 + 1
																			// + 2
																			// + 3
																			// =
																			// 8

    // Length of create backup data file
    private static final int CREATE_BACKUP_DATA_FILE_CMD_LEN =
    								CMD_LEN + FILE_NO_LEN
    									+ 1
    										+ ACCESS_RIGHTS_LEN
    											+ 3; // = 8

    // Length of create value file
    // (command, file-no, communication settings, access rights, lower limit,
    // upper limit, value, limited credit enabled)
    private static final int CREATE_VALUE_FILE_CMD_LEN =
    								CMD_LEN + FILE_NO_LEN
    									+ 1
    										+ ACCESS_RIGHTS_LEN
    											+ 4 * 3
    												+ 1; // = 18

    // Length of create linear or cyclic record file
    // (command, file-no, communication settings, access rights, record size,
    // maximum number of records)
    private static final int CREATE_LINEAR_RECORD_FILE_CMD_LEN =
    								CMD_LEN + FILE_NO_LEN
    									+ 1
    										+ ACCESS_RIGHTS_LEN
    											+ 3 * 2; // = 11
    /**
     * Layout, 11 bytes: [0] command, [1] file number, [2] communication mode, [3..4] access
     * rights, [5..7] record size, [8..10] maximum number of records.
     */
    private static final int CREATE_CYCLIC_RECORD_FILE_CMD_LEN =
    								CMD_LEN + FILE_NO_LEN
    									+ 1
    										+ ACCESS_RIGHTS_LEN
    											+ 3 * 2; // = 11

    /**
     * Creates a command that can be used to get the file-IDs of all files in
     * the application.
     *
     * @return an array containing get file-IDs command
     */
    public static byte[] getGetFileIDsCmd() {
    	// The command carries no parameters, so it is a single byte. Each call allocates a new
    	// array, which the caller may modify freely.
    	byte[] cmd = new byte[CMD_LEN];
    	cmd[0] = (byte)GET_FILE_IDS_CMD_ID;
       
        return cmd;
    }

    /**
     * Creates a command that can be used to get the setting of a specific
     * file. File is specified by its file identifier (file number).
     *
     * @param fileNo
     *			file identifier
     * @return an array containing get file settings command
     * @throws IllegalArgumentException
     *			file identifier specified is invalid
     */
    public static byte[] getGetFileSettingsCmd(int fileNo)
    								throws IllegalArgumentException {
        // Accepts 0 to 15 inclusive; for example, fileNo 16 or -1 throws before any array is
        // allocated.
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }
        
		// Two bytes: command ID, then file number. For example, fileNo 7 gives {(byte) 0xf5,
		// 0x07}.
		byte[] cmd = new byte[CMD_LEN + FILE_NO_LEN];
		cmd[0] = (byte)GET_FILE_SETTINGS_CMD_ID;

		// set file number
		cmd[CMD_LEN] = (byte)(fileNo & 0xff);

		return cmd;
	}

    /**
     * Creates a command that can be used to change the settings of a specific
     * file. File is specified by its file identifier (file number).
     *
     * @param fileNo
     * 			file identifier
     * @param comSettings
     *			new communication mode. {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_PLAIN},
     *          {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_MAC}, {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_ENCIPHER}
     * @param accessRights
     *			new access rights two bytes
     * @return an array containing change file settings command
     * @throws IllegalArgumentException
     *			file identifier, length of access rights or/and communication
     *			settings specified is/are invalid.
     * @throws NullPointerException
     *			access rights array specified is null.
     */
    public static byte[] getChangeFileSettingsCmd(int fileNo, int comSettings,
								byte[] accessRights)
    								throws IllegalArgumentException, NullPointerException {
        // Validation order is file number, null access rights, access rights length, communication
        // mode; the first failing check decides which exception is thrown.
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }

        // Ensures access rights is not null and its length is correct
        if(accessRights == null) {
        	throw new NullPointerException("Access rights is null");
        }
        // Exactly two bytes are copied to offsets 3 and 4 of the 5-byte command. A longer array
        // would not fit, and a shorter one would leave trailing access rights bytes zero.
        if (accessRights.length != ACCESS_RIGHTS_LEN) {
            throw new IllegalArgumentException("Invalid length of access rights");
        }

        // Ensures communication mode is valid
        if (comSettings != DESFireConnection.COM_MODE_PLAIN
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_MAC
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_ENCIPHER) {
            // Only modes 0, 1 and 3 are accepted; the mode is written as one byte at offset 2.
            throw new IllegalArgumentException("Invalid communication settings");
        }

        // Create command
        byte[] cmd = new byte[CHANGE_FILE_SETTINGS_1_CMD_LEN];
        // Layout, 5 bytes: [0] command, [1] file number, [2] communication mode, [3..4] access
        // rights.
        cmd[0] = (byte)CHANGE_FILE_SETTINGS_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        // Set communication mode
        cmd[CMD_LEN + FILE_NO_LEN] = (byte)(comSettings & 0xff);

        // Set access rights
        System.arraycopy(accessRights, 0, cmd, CMD_LEN + FILE_NO_LEN
								+ 1,
								accessRights.length);

        return cmd;
    }

    /**
     * Creates a command that can be used to change the settings of a specific
     * file. File is specified by its file identifier (file number). Both access
     * rights and communication mode of this method are encrypted.
     *
     * @param fileNo
     *			file identifier
     * @param decipheredSettings
     *			deciphered (access rights + security mode) settings array of 8
     *			bytes long
     * @return an array containing change file settings command to be transmitted
     * @throws IllegalArgumentException
     *			file identifier specified is invalid or the settings array is
     *			not 8 bytes long
     * @throws NullPointerException
     * 			deciphered settings array specified is null
     */
    public static byte[] getChangeFileSettingsCmd(int fileNo,
								byte[] decipheredSettings)
    								throws IllegalArgumentException, NullPointerException {
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }

        // Ensures deciphered access rights & security settings array is not null
        if(decipheredSettings == null) {
        	throw new NullPointerException("Deciphered settings is null");
        }

        // Ensures deciphered access rights & security settings length is correct
        if (decipheredSettings.length != 8) {
            // The block is copied unchanged to offsets 2 through 9 of the 10-byte command. This
            // method performs no cryptography itself, so the caller must supply the block exactly
            // as it is to be sent.
            throw new IllegalArgumentException("Invalid length of deciphered settings");
        }

        // Create command
        byte[] cmd = new byte[CHANGE_FILE_SETTINGS_2_CMD_LEN];
        // Layout, 10 bytes: [0] command, [1] file number, [2..9] settings block.
        cmd[0] = (byte)CHANGE_FILE_SETTINGS_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        // Set deciphered access rights & security settings
        System.arraycopy(decipheredSettings, 0, cmd, CMD_LEN + FILE_NO_LEN,
								decipheredSettings.length);

        return cmd;
    }

    /**
     * Creates a command that can be used to create a standard data file under
     * the currently selected application.
     * <p>
     * Note: Maximum number of files allowed in an application is
     * MAX_NUM_OF_FILES including data files, value files and
     * cyclic/linear record files.
     *
     * @param fileNo
     *			file identifier of the file to be created
     * @param comSettings
     *			intended communication mode {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_PLAIN},
     *			{@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_MAC}, {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_ENCIPHER}
     * @param accessRights
     *			intended access rights; two bytes array
     * @param fileSize
     *			size of standard file, written as 3 bytes
     * @return an array containing create standard data file command
     * @throws IllegalArgumentException
     *			file number is less than {@link #MIN_FILE_NO} or greater than
     *			{@link #STD_FILE_MAX_FILE_NO},
     *			access rights specified is not two bytes long or communication
     *			mode specified is not supported or file size is negative
     * @throws NullPointerException
     * 			access rights array specified is null
     */
    public static byte[] getCreateStdDataFileCmd(int fileNo, int comSettings,
							byte[] accessRights, int fileSize)
    								throws IllegalArgumentException, NullPointerException {
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }

        // Ensures access rights is not null and its length is correct
        if(accessRights == null) {
        	// Null is rejected before the length check, so length is never read from a null array.
        	// This exception carries no message, unlike the one in getChangeFileSettingsCmd.
        	throw new NullPointerException();
        }
        if (accessRights.length != ACCESS_RIGHTS_LEN) {
            throw new IllegalArgumentException("Invalid length of access rights");
        }

        // Ensures communication mode is valid
        if (comSettings != DESFireConnection.COM_MODE_PLAIN
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_MAC
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_ENCIPHER) {
            throw new IllegalArgumentException("Invalid communication settings");
        }

        // Ensures file size is not negative
        if (fileSize < 0) {
            // A size of zero is accepted; only negative sizes are rejected here.
            throw new IllegalArgumentException("Invalid file size");
        }

        // Form the whole command
        byte[] cmd = new byte[CREATE_STD_DATA_FILE_CMD_LEN];
        // Layout, 8 bytes: [0] command, [1] file number, [2] communication mode, [3..4] access
        // rights, [5..7] file size, written by DESFireFile.writeByte at offset 5 with length 3.
        cmd[0] = (byte)CREATE_STD_DATA_FILE_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        // Set communication mode
        cmd[CMD_LEN + FILE_NO_LEN] = (byte)(comSettings & 0xff);

        // Set access rights
        System.arraycopy(accessRights, 0, cmd, CMD_LEN + FILE_NO_LEN
								+ 1,
								accessRights.length);

        // Set file size
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length,
				fileSize, 3);

        return cmd;
    }

    /**
     * Creates a command that can be used to create a backup data file under the
     * currently selected application.
     * <p>
     * Note: Maximum number of files allowed in an application is
     * MAX_NUM_OF_FILES including data files, value files and
     * cyclic/linear record files.
     *
     * @param fileNo
     *			file identifier of the file to be created
     * @param comSettings
     *			intended communication mode. {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_PLAIN},
     *			{@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_MAC}, {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_ENCIPHER}
     * @param accessRights
     *			intended access rights; two bytes array
     * @param fileSize
     *			size of backup file, written as 3 bytes
     * @return an array containing create backup data file command
     * @throws IllegalArgumentException
     *			file identifier is less than {@link #MIN_FILE_NO} or greater
     *			than {@link #BACKUP_FILE_MAX_FILE_NO},
     *			communication mode specified is not supported, file size is
     *			negative or specified length of access rights is not two bytes long
     * @throws NullPointerException
     * 			access rights array specified is null
     */
    public static byte[] getCreateBackupDataFileCmd(int fileNo, int comSettings,
							byte[] accessRights, int fileSize)
    								throws IllegalArgumentException, NullPointerException {
        // Checked against BACKUP_FILE_MAX_FILE_NO rather than the standard-file bound; both are
        // currently 15.
        if (fileNo < MIN_FILE_NO || fileNo > BACKUP_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }

        // Ensures access rights is not null and its length is correct
        if(accessRights == null) {
        	throw new NullPointerException();
        }
        if (accessRights.length != ACCESS_RIGHTS_LEN ) {
            throw new IllegalArgumentException("Invalid length of access rights");
        }

        // Ensures communication mode is valid
        if (comSettings != DESFireConnection.COM_MODE_PLAIN
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_MAC
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_ENCIPHER) {
            throw new IllegalArgumentException("Invalid communication settings");
        }

        // Ensures file size is not negative
        if (fileSize < 0) {
            throw new IllegalArgumentException("Invalid file size");
        }

        // Form the whole command
        byte[] cmd = new byte[CREATE_BACKUP_DATA_FILE_CMD_LEN];
        // Same 8-byte layout as the standard data file; only the command ID at offset 0 differs.
        cmd[0] = (byte)CREATE_BACKUP_DATA_FILE_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        // Set communication mode
        cmd[CMD_LEN + FILE_NO_LEN] = (byte)(comSettings & 0xff);

        // Set access rights
        System.arraycopy(accessRights, 0, cmd, CMD_LEN + FILE_NO_LEN
						+ 1, accessRights.length);

        // Set file size
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length,
				fileSize, 3);

        return cmd;
    }

    /**
     * Creates a command that can be used to create a value file under the
     * currently selected application.
     * <p>
     * Note: Maximum number of files allowed in an application is
     * MAX_NUM_OF_FILES including data files, value files and
     * cyclic/linear record files.
     *
     * @param fileNo
     *			file identifier of the file to be created
     * @param comSettings
     *			intended communication mode. {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_PLAIN},
     *			{@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_MAC}, {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_ENCIPHER}
     * @param accessRights
     *			intended access rights; two bytes array
     * @param lowerLimit
     *			lower limit value of the value file being created. Must not be
     *			negative and not greater than upperLimit
     * @param upperLimit
     *			upper limit value of the value file being created
     * @param value
     *			current value of value file; must not be negative
     * @param limitedCreditEnabled
     *			is limited credit value operation enabled; 1 (enabled)
     * 			or 0 (disabled)
     * @return an array containing create value file command
     * @throws IllegalArgumentException
     *			file identifier, access rights length, communication mode,
     *			limits, value or limited credit flag specified is invalid
     * @throws NullPointerException
     * 			access rights array specified is null
     */
    public static byte[] getCreateValueFileCmd(int fileNo, int comSettings,
								byte[] accessRights, long lowerLimit,
								long upperLimit, long value,
								int limitedCreditEnabled)
    								throws IllegalArgumentException, NullPointerException {
        // Validation order is file number, null access rights, access rights length, communication
        // mode, limits, value, limited credit flag.
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }

        // Ensures access rights is not null and its length is correct
        if(accessRights == null) {
        	throw new NullPointerException();
        }
        if (accessRights.length != ACCESS_RIGHTS_LEN ) {
            throw new IllegalArgumentException("Invalid length of access rights");
        }

        // Ensures communication mode is valid
        if (comSettings != DESFireConnection.COM_MODE_PLAIN
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_MAC
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_ENCIPHER) {
            throw new IllegalArgumentException("Invalid communication settings");
        }

        // Ensures lower limit is valid
		if (lowerLimit < 0L
				|| lowerLimit > upperLimit) {
            // Because this check runs first, a negative upper limit paired with a non-negative
            // lower limit is reported as an invalid lower limit, not an invalid upper limit.
            throw new IllegalArgumentException("Invalid lower limit");
        }
		
		// Ensures upper limit is valid
		if (upperLimit < 0L) {
            // Reached only when lowerLimit is non-negative and no greater than upperLimit, so this
            // triggers only if both limits are negative.
            throw new IllegalArgumentException("Invalid upper limit");
        }

		// Ensures value is valid
		if (value < 0L) {
            // Only the sign of value is checked here.
            throw new IllegalArgumentException("Invalid value");
        }
        

        // Ensures limited credit enabled holds the correct value
		if (limitedCreditEnabled != 0
				&& limitedCreditEnabled != 1) {
            // Only 0 or 1 reaches the final byte, at offset 17.
            throw new IllegalArgumentException("Invalid limited credit enabled");
        }

        // Form the whole command
        byte[] cmd = new byte[CREATE_VALUE_FILE_CMD_LEN];
        // Layout, 18 bytes: [0] command, [1] file number, [2] communication mode, [3..4] access
        // rights, [5..8] lower limit, [9..12] upper limit, [13..16] value, [17] limited credit
        // flag. Offsets after the access rights add accessRights.length, which is always 2 at this
        // point.
        cmd[0] = (byte)CREATE_VALUE_FILE_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        // Set communication mode
        cmd[CMD_LEN + FILE_NO_LEN] = (byte)(comSettings & 0xff);
        
        // Set access rights
        System.arraycopy(accessRights, 0, cmd, CMD_LEN + FILE_NO_LEN
								+ 1,
								accessRights.length);

        // Set lower limit value
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length,
				lowerLimit, 4);

        // Set upper limit value
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length
				+ 4, upperLimit,
				4);

        // Set value
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length
				+ 2 * 4, value,
				4);
        
        // Set limited credit enabled
        cmd[CMD_LEN + FILE_NO_LEN + 1
						+ accessRights.length
						+ 3 * 4]
							= (byte)(limitedCreditEnabled & 0xff);

        return cmd;
    }

    /**
     * Creates a command that can be used to create a linear record file under
     * the currently selected application.
     * <p>
     * Note: Maximum number of files allowed in an application is
     * MAX_NUM_OF_FILES including data files, value files and
     * cyclic/linear record files.
     *
     * @param fileNo
     *			file identifier of the file to be created
     * @param comSettings
     *			intended communication mode. {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_PLAIN},
     *			{@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_MAC}, {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_ENCIPHER}
     * @param accessRights
     *			intended access rights; two bytes array
     * @param recordSize
     *			size of each record in the record file. Must be between 1 and
     *			16777215
     * @param maxNumOfRecords
     *			maximum number of records for the record file being created.
     * 			Must be between 1 and 16777215
     * @return an array containing create linear record file command
     * @throws IllegalArgumentException
     *			specified file identifier is out of range. Record size or
     *			maximum number of records for the record file being created is
     *			out of range. Or specified length of access rights is not two
     *			bytes long. Or specified communication mode is not supported.
     * @throws NullPointerException
     * 			access rights array specified is null
     */
    public static byte[] getCreateLinearRecordFileCmd(int fileNo,
								int comSettings, byte[] accessRights,
								int recordSize, int maxNumOfRecords)
									throws IllegalArgumentException, NullPointerException {
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }

        // Ensures access rights is not null
        if(accessRights == null) {
        	// Null is rejected first, but the access rights length is checked only after both
        	// range checks. A call with a bad record size and a bad access rights length therefore
        	// reports the record size.
        	throw new NullPointerException();
        }

        // Ensures communication mode is valid
        if (comSettings != DESFireConnection.COM_MODE_PLAIN
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_MAC
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_ENCIPHER) {
            throw new IllegalArgumentException("Invalid communication settings");
        }


        // Ensures record size is valid (fits in 3 bytes)
        if (recordSize < 1 || recordSize > 0xFFFFFF) {
            // 0xFFFFFF is 16777215, the largest value that fits in the 3 bytes written below; zero
            // is rejected.
            throw new IllegalArgumentException("Invalid record size");
        }

        // Ensures maximum number of records is valid (fits in 3 bytes)
        if (maxNumOfRecords < 1 || maxNumOfRecords > 0xFFFFFF) {
            throw new IllegalArgumentException("Invalid maximum no. of records");
        }
        
        // Ensures access rights length is correct
        if (accessRights.length != ACCESS_RIGHTS_LEN ) {
            throw new IllegalArgumentException("Invalid length of access rights");
        }

        // Form the whole command
        byte[] cmd = new byte[CREATE_LINEAR_RECORD_FILE_CMD_LEN];
        // Layout, 11 bytes: [0] command, [1] file number, [2] communication mode, [3..4] access
        // rights, [5..7] record size, [8..10] maximum number of records.
        cmd[0] = (byte)CREATE_LINEAR_RECORD_FILE_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        // Set communication mode
        cmd[CMD_LEN + FILE_NO_LEN] = (byte)(comSettings & 0xff);

        // Set access rights
        System.arraycopy(accessRights, 0, cmd, CMD_LEN + FILE_NO_LEN + 1, accessRights.length);

        // Set record size
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length,
				recordSize, 3);

        // Set maximum number of records
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length
				+ 3, maxNumOfRecords,
				3);

        return cmd;
    }

    /**
     * Creates a command that can be used to create a cyclic record file under
     * the currently selected application.
     * <p>
     * Note: Maximum number of files allowed in an application is
     * MAX_NUM_OF_FILES including data files, value files and
     * cyclic/linear record files.
     *
     * @param fileNo
     *			file identifier of the file to be created
     * @param comSettings
     *			intended communication mode. {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_PLAIN},
     *			{@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_MAC}, {@link com.nokia.nfc.nxp.desfire.DESFireConnection#COM_MODE_DES_3DES_ENCIPHER}
     * @param accessRights
     *			intended access rights; two bytes array
     * @param recordSize
     *			size of each record in the record file. Must be between 1 and
     * 			16777215
     * @param maxNumOfRecords
     *			maximum number of records for the record file to be created.
     *			<br>
     *			Must be between 2 and 16777215
     * @return an array containing create cyclic record file command
	 * @throws IllegalArgumentException
	 *			specified file identifier is out of range. Record size or
	 *			maximum number of records for the record file being created is
	 *			out of range. Or specified length of access rights is not two
	 *			bytes long. Or specified communication mode is not supported.
	 * @throws NullPointerException
	 * 			access rights array specified is null
     */
    public static byte[] getCreateCyclicRecordFileCmd(int fileNo,
								int comSettings, byte[] accessRights,
								int recordSize, int maxNumOfRecords)
									throws IllegalArgumentException, NullPointerException {
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }

        // Ensures access rights is not null
        if(accessRights == null) {
        	throw new NullPointerException();
        }

        // Ensures communication mode is valid
        if (comSettings != DESFireConnection.COM_MODE_PLAIN
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_MAC
				&& comSettings != DESFireConnection.COM_MODE_DES_3DES_ENCIPHER) {
            throw new IllegalArgumentException("Invalid communication settings");
        }
        
        // Ensures record size is valid (fits in 3 bytes)
        if (recordSize < 1 || recordSize > 0xFFFFFF) {
            throw new IllegalArgumentException("Invalid record size");
        }

        // Ensures maximum number of records is valid (fits in 3 bytes)
        if (maxNumOfRecords < 2 || maxNumOfRecords > 0xFFFFFF) {
            // A cyclic file needs at least 2 records, whereas the linear builder accepts 1.
            throw new IllegalArgumentException("Invalid maximum no. of records");
        }
        
        // Ensures access rights length is correct
        if (accessRights.length != ACCESS_RIGHTS_LEN ) {
            throw new IllegalArgumentException("Invalid length of access rights");
        }

        // Form the whole command
        byte[] cmd = new byte[CREATE_CYCLIC_RECORD_FILE_CMD_LEN];
        // Same 11-byte layout as the linear record file; only the command ID differs.
        cmd[0] = (byte)CREATE_CYCLIC_RECORD_FILE_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        // Set communication mode
        cmd[CMD_LEN + FILE_NO_LEN] = (byte)(comSettings & 0xff);

        // Set access rights
        System.arraycopy(accessRights, 0, cmd, CMD_LEN + FILE_NO_LEN
				+ 1, accessRights.length);

        // Set record size
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length,
				recordSize, 3);

        // Set maximum number of records
        DESFireFile.writeByte(cmd, CMD_LEN + FILE_NO_LEN
				+ 1 + accessRights.length
				+ 3, maxNumOfRecords,
				3);

        return cmd;
    }

    /**
     * Creates a command that can be used to delete a file under the currently
     * selected application.
     *
     * @param fileNo
     *			file identifier of the file that is to be deleted
     * @return an array containing delete file command
     * @throws IllegalArgumentException
     *			file identifier specified is out of allowed range
     */
    public static byte[] getDeleteFileCmd(int fileNo)
    								throws IllegalArgumentException {
        if (fileNo < MIN_FILE_NO || fileNo > STD_FILE_MAX_FILE_NO) {
            throw new IllegalArgumentException("Invalid file number");
        }


        // Same two-byte shape as getGetFileSettingsCmd: command ID, then a file number from 0 to
        // 15.
        byte[] cmd = new byte[CMD_LEN + FILE_NO_LEN];
        cmd[0] = (byte)DELETE_FILE_CMD_ID;

        // Set file number
        cmd[CMD_LEN] = (byte)(fileNo & 0xff);

        return cmd;
    }
}
