package com.nokia.nfc.nxp.desfire;

/**
 * This class is for generating commands related to file manipulation. 
 *
 */
public class DESFireFile {
	
	// Constants related to file types
	/**
	 * File type of data file
	 */
	public static final int STD_DATA_FILE					= 0x00;
	/**
	 * File type of backup data file
	 */
	public static final int BACKUP_DATA_FILE				= 0x01;
	/**
	 * File type of value file
	 */
	public static final int VALUE_FILE	                 	= 0x02;
	/**
	 * File type of linear record file
	 */
	public static final int LINEAR_RECORD_FILE				= 0x03;
	/**
	 * File type of cyclic record file
	 */
	public static final int CYCLIC_RECORD_FILE				= 0x04;
	
	// File number limit
	/**
	 * Maximum number allowed for standard data files
	 */
	private static final int STD_FILE_MAX_FILE_NO			= 0x0F;
	/**
	 * Maximum number allowed for backup data, value and record files
	 */
	private static final int BACKUP_FILE_MAX_FILE_NO		= 0x07;
	/**
	 * Minimum number allowed
	 */
	private static final int MIN_FILE_NO					= 0x00;
	
	// Command ID of file related commands
	/**
	 * Read data command ID
	 */
	private static final int READ_DATA_CMD_ID   			= 0xBD;
	/**
	 * Write data command ID
	 */
	private static final int WRITE_DATA_CMD_ID	   			= 0x3D;
	/**
	 * Get value command ID
	 */
	private static final int GET_VALUE_CMD_ID	   			= 0x6C;
	/**
	 * Credit command ID
	 */
	private static final int CREDIT_CMD_ID		   			= 0x0C;
	/**
	 * Debit command ID
	 */
	private static final int DEBIT_CMD_ID		   			= 0xDC;
	/**
	 * Limited credit command ID
	 */
	private static final int LIMITED_CREDIT_CMD_ID	   		= 0x1C;
	/**
	 * Write record command ID
	 */
	private static final int WRITE_RECORD_CMD_ID			= 0x3B;
	/**
	 * Read records command ID
	 */
	private static final int READ_RECORDS_CMD_ID			= 0xBB;
	/**
	 * Clear record file command ID
	 */
	private static final int CLEAR_RECORD_FILE_CMD_ID		= 0xEB;
	/**
	 * Commit transaction command ID
	 */
	private static final int COMMIT_TRANSACTION_CMD_ID		= 0xC7;
	/**
	 * Abort transaction command ID
	 */
	private static final int ABORT_TRANSACTION_CMD_ID		= 0xA7;
	
	/**
	 * Length of CmdId
	 */
	private static final int CMD_LEN				= 1;
	/**
	 * Length of File Number
	 */
	private static final int FILE_NO_LEN			= 1;
	
	/**
	 * Length of the parameters of Read Data Command
	 */
	private static final int READ_DATA_CMD_LEN		= CMD_LEN + FILE_NO_LEN + (2 * 3);
	
	/**
	 * Length of the parameters of Read Records Command
	 */
	private static final int READ_RECORDS_CMD_LEN	= CMD_LEN + FILE_NO_LEN + (2 * 3);
	
	/**
	 * Free access mode
	 */
	public static final int FREE_ACCESS						= 0x0E;
	
	/**
	 * Deny access mode
	 */
	public static final int DENY_ACCESS						= 0x0F;
	
	/**
	 * Generates read data command
	 * @param fileNo The number of the file
	 * @param offset The offset of the data to read relative to beginning of the file.
	 * @param len The length of the data to read
	 * @param fileType The type of file
	 * @param fileSize The total size of the file.
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file type, file number, offset, length, or size
	 */
	public static byte[] getReadDataCmd(
			int fileNo, 
			int offset, 
			int len, 
			int fileType, 
			int fileSize)
	throws IllegalArgumentException, NullPointerException{
		
		// The type check must come first: the file number check below only covers the two data
		// file types, so any other type has to be rejected before it.
		if ((fileType != STD_DATA_FILE) && (fileType != BACKUP_DATA_FILE)){
			throw new IllegalArgumentException("Invalid file type");
		}
		
		// throw an exception if the file number is out of range
		if (fileType == STD_DATA_FILE){
			// Standard data files accept numbers 0 to 15, and backup data files only 0 to 7.
			if ((fileNo < MIN_FILE_NO) || (fileNo > STD_FILE_MAX_FILE_NO)) {
				throw new IllegalArgumentException("Invalid file number");	
			}
		}else if (fileType == BACKUP_DATA_FILE){
			if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				throw new IllegalArgumentException("Invalid file number");
			}
		}
		
		// throw an exception if the total size of the file is less than zero
		if (fileSize < 0){
			// A file size of 0 passes this check, but the offset check below then rejects every
			// offset.
			throw new IllegalArgumentException("Invalid file size");
		}
		
		// throw an exception if the offset value is less than zero or
		// not inside the file
		if ((offset < 0) || (offset > fileSize - 1)){
			// Valid offsets are 0 to fileSize - 1; for example, with fileSize 32 the offset may be
			// 0 to 31. With fileSize 0 the upper bound is -1, so every offset fails.
			throw new IllegalArgumentException("Invalid offset");
		}
		
		// throw an exception if the length of data to read is less than zero or
		// does not fit in 3 bytes
		if ((len < 0) || (len > 0xFFFFFF)){
			// A length of 0 is accepted for reads. The upper limit 0xFFFFFF (16777215) is the
			// largest value that fits the 3-byte field. The length is not checked against fileSize
			// - offset here.
			throw new IllegalArgumentException("Invalid length of data to read");
		}
		
		// Build the command
		byte[] command = new byte[READ_DATA_CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)READ_DATA_CMD_ID;
		// Write the file number (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		// Write the offset (3 bytes)
		writeByte(command, 2, offset, 3);
		// Write the length of the data to read (3 bytes)
		writeByte(command, 5, len, 3);
		
		// The layout is [cmd][fileNo][offset, 3 bytes LSB first][len, 3 bytes LSB first], 8 bytes
		// in all. The command IDs are plain ints; the (byte) cast when storing keeps their low 8
		// bits, so 0xBD, for example, is stored as -67.
		return command;
	}
	
	/**
	 * Generates write data command
	 * @param fileNo The number of the file
	 * @param offset The offset calculated from the beginning of the file.
	 * @param len The length of the data to write
	 * @param data The data to write
	 * @param fileType The type of file
	 * @param fileSize The total size of the file.
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file type, file number, offset, length, or size
	 * @throws NullPointerException If data is null
	 */
	public static byte[] getWriteDataCmd(
			int fileNo, 
			int offset, 
			int len, 
			byte[] data,
			int fileType,
			int fileSize)
	throws IllegalArgumentException, NullPointerException{
		
		// This runs before the null check, so an invalid type with null data throws
		// IllegalArgumentException, not NullPointerException.
		if ((fileType != STD_DATA_FILE) && (fileType != BACKUP_DATA_FILE)){
			throw new IllegalArgumentException("Invalid file type");
		}
		
		// Throw an exception if the data to write is null
		if (data == null){
			// This throws without a message, unlike the value commands.
			throw new NullPointerException();
		}
		
		// throw an exception if the file number is out of range
		if (fileType == STD_DATA_FILE){
			if ((fileNo < MIN_FILE_NO) || (fileNo > STD_FILE_MAX_FILE_NO)) {
				throw new IllegalArgumentException("Invalid file number");	
			}
		}else if (fileType == BACKUP_DATA_FILE){
			if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				throw new IllegalArgumentException("Invalid file number");
			}
		}
		
		// throw an exception if the total size of the file is less than zero
		if (fileSize < 0){
			throw new IllegalArgumentException("Invalid file size");
		}
		
		// Throw an exception if offset is negative or not inside the file
		if ((offset < 0) || (offset > fileSize - 1)){
			// This uses the same offset rule as reads: with fileSize 0, every offset is rejected.
			throw new IllegalArgumentException("Invalid offset");
		}
		
		// Throw an exception if the length is less than one or
		// does not fit in 3 bytes
		if ((len < 1) || (len > 0x00FFFFFF)){
			// Writes need at least one byte, while reads accept 0.
			throw new IllegalArgumentException("Invalid length of data to read");
		}
		
		// The write header has the same 8-byte layout as the read command, so it reuses
		// READ_DATA_CMD_LEN; the payload follows. For example, 4 bytes of data give a 12-byte
		// command.
		byte[] command = new byte[READ_DATA_CMD_LEN + data.length];
		// Write the command ID (first byte)
		command[0] = (byte)WRITE_DATA_CMD_ID;
		// Write the file number (2nd byte)
		command[1] = (byte)fileNo;
		// Write the offset (3 bytes)
		writeByte(command, 2, offset, 3);
		// Write the len (3 bytes)
		writeByte(command, 5, len, 3);
		
		// The payload starts at index 8, right after the 3-byte length field that begins at index
		// 5. The length field holds len, and the number of copied bytes is data.length.
		System.arraycopy(data, 0, command, 8, data.length);
		
		// Unlike the read command, the file number here is cast without & 0xFF; for numbers 0 to
		// 15 both forms give the same byte.
		return command;
	}
	
	/**
	 * Generates get value command.
	 * @param fileNo The number of the file
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file number
	 */
	public static byte[] getGetValueCmd(int fileNo) 
	throws IllegalArgumentException{
		
		// throw an exception if the file number is out of range
		if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				// Value files share the 0 to 7 file number range of backup and record files.
				throw new IllegalArgumentException("Invalid file number");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + FILE_NO_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)GET_VALUE_CMD_ID;
		// Write the file number (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		
		return command;
	}
	
	/**
	 * Generates credit command.<br>
	 * The value must have 4 bytes or 8 bytes.
	 * @param fileNo The number of the file
	 * @param value The amount to be credited
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file number or length of value
	 * @throws NullPointerException If value is null
	 */
	public static byte[] getCreditCmd(int fileNo, byte[] value) 
	throws IllegalArgumentException, NullPointerException{
		
		// throw an exception if the file number is out of range
		if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				throw new IllegalArgumentException("Invalid file number");
		}
		
		// Throw an exception if the hex-format of value is null
		if (value == null){
			throw new NullPointerException("Data is null");
		}
		
		// Throw an exception if the length of value is not equal to 4 or 8
		if ((value.length != 4) && (value.length != 8)){
			// The value is copied unchanged, so its byte order is up to the caller. A 4-byte value
			// gives a 6-byte command, and an 8-byte value gives a 10-byte command.
			throw new IllegalArgumentException("Length of data is invalid");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + FILE_NO_LEN + value.length];
		// Write the command ID (first byte)
		command[0] = (byte)CREDIT_CMD_ID;
		// Write the hex-format of file number (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		
		// Write the hex-format of the data to write
		System.arraycopy(value, 0, command, 2, value.length);
		
		// The layout is [cmd][fileNo][value]. Debit and limited credit build the same layout with
		// a different command ID.
		return command;
	}
	
	/**
	 * Generates debit command.<br>
	 * The value must have 4 bytes or 8 bytes.
	 * @param fileNo The number of the file
	 * @param value The amount to be debited
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file number or length of value
	 * @throws NullPointerException If value is null
	 */
	public static byte[] getDebitCmd(int fileNo, byte[] value) 
	throws IllegalArgumentException, NullPointerException{
		
		// throw an exception if the file number is out of range
		if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				throw new IllegalArgumentException("Invalid file number");
		}
		
		// Throw an exception if the hex-format of value is null
		if (value == null){
			throw new NullPointerException("Data is null");
		}
		
		// Throw an exception if the length of value is not equal to 4 or 8
		if ((value.length != 4) && (value.length != 8)){
			// This uses the same 4 or 8 byte rule as credit.
			throw new IllegalArgumentException("Length of data is invalid");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + FILE_NO_LEN + value.length];
		// Write the command ID (first byte)
		command[0] = (byte)DEBIT_CMD_ID;
		// Write the number of file (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		
		// Write the hex-format of the data to write
		System.arraycopy(value, 0, command, 2, value.length);
		
		return command;
	}
	
	/**
	 * Generates limited credit command.<br>
	 * The value must have 4 bytes or 8 bytes.
	 * @param fileNo The number of file
	 * @param value The amount to be credited
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file number or length of value
	 * @throws NullPointerException If value is null
	 */
	public static byte[] getLimitedCreditCmd(int fileNo, byte[] value) 
	throws IllegalArgumentException, NullPointerException{
		
		// throw an exception if the file number is out of range
		if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				throw new IllegalArgumentException("Invalid file number");
		}
		
		// Throw an exception if the hex-format of value is null
		if (value == null){
			throw new NullPointerException("Data is null");
		}
		
		// Throw an exception if the length of value is not equal to 4 or 8
		if ((value.length != 4) && (value.length != 8)){
			// This uses the same 4 or 8 byte rule as credit.
			throw new IllegalArgumentException("Length of data is invalid");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + FILE_NO_LEN + value.length];
		// Write the command ID (first byte)
		command[0] = (byte)LIMITED_CREDIT_CMD_ID;
		// Write the hex-format of the file number (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		
		// Write the hex-format of the data to write
		System.arraycopy(value, 0, command, 2, value.length);
		
		return command;
	}
	
	/**
	 * Generates write record command.
	 * @param fileNo The number of the file
	 * @param offset The offset within the record to write to
	 * @param len The length of record
	 * @param data The data to write
	 * @param recordSize The size of the record
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file number, offset, length, or size
	 * @throws NullPointerException If data is null
	 */
	public static byte[] getWriteRecordCmd(
			int fileNo, 
			int offset, 
			int len, 
			byte[] data, 
			int recordSize) 
	throws IllegalArgumentException, NullPointerException{
		
		// Throw an exception if the data to write is null
		if (data == null){
			// The null check runs first here, so null data fails before any range check, which is
			// the reverse of the write data order.
			throw new NullPointerException();
		}
		
		// throw an exception if the file number is out of range
		if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				throw new IllegalArgumentException("Invalid file number");
		}
		
		// throw an exception if the record size is less than zero
		if (recordSize < 0){
			// A record size of 0 passes here, but the offset check below then rejects every
			// offset.
			throw new IllegalArgumentException("Invalid record size");
		}
		
		// Throw an exception if offset is negative or not inside the record
		if ((offset < 0) || (offset > recordSize - 1)){
			// Valid offsets are 0 to recordSize - 1.
			throw new IllegalArgumentException("Invalid offset");
		}
		
		// Throw an exception if the length is less than one or greater than
		// the remaining record size
		if ((len < 1) || (len > (recordSize - offset))){
			// The write must stay inside the record. For example, with recordSize 16 and offset
			// 10, len may be 1 to 6.
			throw new IllegalArgumentException("Invalid length of records");
		}
		
		// Build the command
		byte[] command = new byte[READ_RECORDS_CMD_LEN + data.length];
		// Write the command ID (first byte)
		command[0] = (byte)WRITE_RECORD_CMD_ID;
		// Write the file number (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		// Write the offset (3 bytes)
		writeByte(command, 2, offset, 3);
		// Write the length of the data to be written (3 bytes)
		writeByte(command, 5, len, 3);
		
		// Write the hex-format of the data to write
		System.arraycopy(data, 0, command, 8, data.length);
		
		// The header has 8 bytes, like read records, followed by the data. For example, 6 bytes of
		// data give a 14-byte command.
		return command;
	}
	
	/**
	 * Generates read records command.
	 * @param fileNo The number of the file
	 * @param offset The offset of the record to start to
	 * @param len The length of record
	 * @param recordSize The size of the record
	 * @return The command byte array
	 * @throws IllegalArgumentException If invalid file number, offset, length, or size 
	 */
	public static byte[] getReadRecordsCmd(int fileNo, int offset, int len, int recordSize) 
	throws IllegalArgumentException{
		// throw an exception if the file number is out of range
		if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				throw new IllegalArgumentException("Invalid file number");
		}
		
		// throw an exception if the record size is less than zero
		if (recordSize < 0){
			throw new IllegalArgumentException("Invalid record size");
		}
		
		// Throw an exception if offset is negative or not inside the record
		if ((offset < 0) || (offset > recordSize - 1)){
			throw new IllegalArgumentException("Invalid offset");
		}
		
		// Throw an exception if the length is negative or greater than
		// the remaining record size
		if ((len < 0) || (len > (recordSize - offset))){
			// Unlike a write, a length of 0 is accepted. For example, with recordSize 16 and
			// offset 10, len may be 0 to 6.
			throw new IllegalArgumentException("Invalid length of records");
		}
		
		// Build the command
		byte[] command = new byte[READ_RECORDS_CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)READ_RECORDS_CMD_ID;
		// Write the file number (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		// Write the offset (3 bytes)
		writeByte(command, 2, offset, 3);
		// Write the length of records to be read (3 bytes)
		writeByte(command, 5, len, 3);
		
		// The layout matches the read data command, with a different command ID.
		return command;
	}
	
	/**
     * Generates clear record file command.
	 * @param fileNo The number of the file
     * @return The command byte array
	 * @throws IllegalArgumentException If file number is invalid
     */
	public static byte[] getClearRecordFileCmd(int fileNo) 
	throws IllegalArgumentException{
		// throw an exception if the file number is out of range
		if ((fileNo < MIN_FILE_NO) || (fileNo > BACKUP_FILE_MAX_FILE_NO)){
				// The command is 2 bytes: [cmd][fileNo].
				throw new IllegalArgumentException("Invalid file number");
		}
		
		// Build the command
		byte[] command = new byte[CMD_LEN + FILE_NO_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)CLEAR_RECORD_FILE_CMD_ID;
		// Write the file number (2nd byte)
		command[1] = (byte)(fileNo & 0xFF);
		
		return command;
	}
    
    /**
     * Generates commit transaction command.
	 * @return The command byte array
     */
	public static byte[] getCommitTransactionCmd() {
		// Build the command
		byte[] command = new byte[CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)COMMIT_TRANSACTION_CMD_ID;
		
		// This is a single-byte command with no parameters.
		return command;
	}
    
    /**
     * Generates abort transaction command.
	 * @return The command byte array
     */
	public static byte[] getAbortTransactionCmd() {
		// Build the command
		byte[] command = new byte[CMD_LEN];
		// Write the command ID (first byte)
		command[0] = (byte)ABORT_TRANSACTION_CMD_ID;
		
		// This is a single-byte command with no parameters.
		return command;
	}

	/**
	 * Writes the value to the byte array, least significant byte first.
	 * @param b The byte array to write to
	 * @param position The position to write to
	 * @param val The value
	 * @param numOfBytes The length of the value (3 or 4)
	 */
	public static final void writeByte(
			byte[] b, 
			int position, 
			long val, 
			int numOfBytes) {
		// Bytes go least significant first. For example, val 0x012345 written at position 2 gives
		// b[2]=0x45, b[3]=0x23, b[4]=0x01. Bits above the requested width are dropped by the
		// masks.
		if (numOfBytes == 3) {
			b[position + 2] = (byte)((val >> 16) & 0xFF);
			b[position + 1] = (byte)((val >> 8) & 0xFF);
			b[position] = (byte)(val & 0xFF);
		} else if (numOfBytes == 4) {
			// This writes the 4-byte form; any numOfBytes other than 3 or 4 leaves the array
			// unchanged.
			b[position + 3] = (byte)((val >> 24) & 0xFF);
			b[position + 2] = (byte)((val >> 16) & 0xFF);
			b[position + 1] = (byte)((val >> 8) & 0xFF);
			b[position] = (byte)(val & 0xFF);
		}
	}

}
