package com.nokia.nfc.nxp.simpletag;

import java.io.IOException;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TagConnection;

/**
 *
 * SimpleTagConnection is an interface that provides a set of methods to be
 * used for communicating with all types of MIFARE products.
 * In MIFARE Classic, block size is 16 bytes and MIFARE Classic 1k has 64
 * blocks. Remaining MIFARE Classic types have a different number of blocks
 * and lock bytes. Due to below reasons, block size on this interface has been
 * fixed to 4 bytes, which not only allows all block types defined in NFC to be
 * accessed, but also fulfils the requirements of accessing  MIFARE Ultralight
 * and Ultralight C.
 * 1. 4-byte block size allows all MIFARE Classic, Ultralight and actually
 *    all NFC Logical Tags data blocks to be accessed granularly
 * 2. Ultralight C read command returns 16 bytes and write command reserves 16
 *    bytes, whereas other Ultralight types' read and write commands' data
 *    segments are only 4 bytes long
 *
 * @see javax.microedition.contactless.TagConstants
 * @see javax.microedition.contactless.TagConnection
 */
public interface SimpleTagConnection extends TagConnection
{

    /**
     * Value for specifying all data blocks.
     */
    static final int ALL_DATA_BLOCKS = -1;

    /**
     * The block size in bytes used by this interface.
     */
    static final int BLOCK_SIZE = 4;

    /**
     * OTP bytes size for MIFARE Ultralight.
     */
    static final int OTP_SIZE = 4;

    /**
     * Gets the UID of the tag.
     *
     * @return byte[] that contains the UID of the tag
     */
    byte[] getUID();

    /**
     * Gets the number of data blocks on the tag.
     *
     * @return int containing the number of blocks.
     */
    int getBlockAmount();

    /**
     * Returns the maximum memory size (bytes) that can reserved and formatted
     * for NDEF.
     *
     * @return int containing the maximum size of reservable memory for
     * NDEF content.
     */
    int getUserDataSize();

    /**
     * Returns the count (bytes) on how many bytes are required mark a block
     * as read-only by using the lock control block.
     * For example MIFARE Classic 4k's block length is 16 bytes and
     * therefore it needs two extra lock byte to mark 64 blocks read-only.
     *
     * @return int containing the count of lock byte amount
     */
    int getLockByteAmount();

    /**
     * This method allows reading of several consecutive data bytes from tag
     * at one time by specifying an address or a logical index.
     *
     * @param address int containing the start address, -1 specifies all
     * data
     * @param bytes int containing the size of the array to be returned
     *
     * @return byte[] containing the data read from the tag
     * @throws IOException if failed to validate the element by NDEF driver
     * @throws ContactlessException if NDEF driver error
     * @throws IllegalArgumentException if address or bytes are out of range
     */
    byte[] read(int address, int bytes)
    throws IOException, ContactlessException, IllegalArgumentException;

    /**
     * Writes several consecutive data bytes to NFC-compliant tags.
     * The data will always be written starting from the first byte of
     * address.
     *
     * @param address int containing the start address, -1 specifies all
     * data
     * @param data byte[] containing the data to be written to the tag
     *
     * @throws IOException if failed to validate the element by NDEF driver
     * @throws ContactlessException if NDEF driver error
     * @throws IllegalArgumentException if address or bytes are out of range
     * @throws NullPointerException if data is null
     */
    void write(int address, byte[] data)
    throws IOException, ContactlessException, IllegalArgumentException,NullPointerException;

    /** 
     * This method allows reading of several consecutive data bytes from tag
     * at one time by specifying an address or a logical index.
     * <p>
     * The difference to the read method is that the NDEF driver is probed
     * in order to check that there is an NDEF Logical Tag
     * available in the specified address range. It thus enables
     * NDEF content committing via SimpleTagConnection.
     * <p>
     * Depending on the tag type (MIFARE Classic, MIFARE Ultralight), each data
     * and lock segment  which contain NDEF can be validated by the NDEF driver.
     * For example, if the address range contains lock segments and/or manufacturer 
     * specific data, an exception is thrown.
     * <p>
     * In case of MIFARE Ultralight there is no exception thrown
     * when you read address range which includes only the the OTP segment 
     *  and the exception is thrown from <code>write</code> method call which contains OTP segment.
     *
     * @param address int containing the start address, -1 specifies all
     * data
     * @param bytes int containing the size of the array to be returned
     *
     * @return byte[] containing the data read from the tag
     * @throws IOException if failed to validate the element by NDEF driver
     * @throws ContactlessException if NDEF driver error
     * @throws IllegalArgumentException if address or bytes are out of range
     */
    byte[] readLogical(int address, int bytes)
    throws IOException, ContactlessException, IllegalArgumentException;

    /** 
     * This method allows writing of several consecutive user data bytes to tag
     * at one time by specifying an address or a logical index.
     * <p>
     * The difference to the write method is that the NDEF driver is probed
     * in order to check that there is an NDEF Logical Tag
     * available in the specified address range. It thus enables
     * NDEF content committing via SimpleTagConnection.
     * <p>
     * Depending on the tag type (MIFARE Classic, MIFARE Ultralight), each data
     * and lock segment  which contain NDEF can be validated by the NDEF driver.
     * For example, if the address range contains lock segments and/or manufacturer 
     * specific data, an exception is thrown.
     * <p>
     * In case of MIFARE Ultralight there is no manufacturer specific data segment
     * but any attempt to write on the OTP segment is unconditionally rejected
     * with exception in order to protect OTP segment.
     *
     * @param address int containing the start address, -1 specifies all
     * data
     * @param data byte[] containing the data to be written to the tag
     *
     * @throws IOException if failed to validate the element by NDEF driver
     * @throws ContactlessException if NDEF driver error
     * @throws IllegalArgumentException if address or bytes are out of range
     * @throws NullPointerException if data is null
     */
    void writeLogical(int address, byte[] data)
    throws IOException, ContactlessException, IllegalArgumentException,NullPointerException;

    /**
     * Retrieve the OTP bytes from MIFARE Ultralight.
     *
     * @return byte[] containing the OTP bytes 
     * @throws IOException if failed to validate the element by NDEF driver
     * @throws ContactlessException if OTP is not available
     */
    byte[] readOTP()
    throws IOException, ContactlessException;
    
    /**
     * Writes the contents of MIFARE Ultralight OTP bytes.
     * <p>
     * Once a bit is set to one, it can never be changed back to zero.
     * <p>
     * It is recommended that application developer separates this method
     * from the read and write methods. This because new (and old) OTP bits
     * cannot be changed back wrongly. This is an extra safety protection for
     * any RMW (Read-Modify-Write) operations. To initiate the write, the 
     * NDEF driver needs to extract and hash the 3-byte body of the UID. 
     * This separation results also in extra safety aspect from security point of view
     * where the data is hashed and can not be changed since UID is read-only.
     *
     * @param data byte[] containing the OTP data to be written 
     *
     * @throws IOException if failed to validate the element by NDEF driver
     * @throws ContactlessException if OTP is not available
     * @throws IllegalArgumentException if data bytes are out of range
     * @throws NullPointerException if data is null
     */
    void writeOTP(byte[] data)
    throws IOException, ContactlessException, IllegalArgumentException,NullPointerException;

    /**
     * Locks a data block from further writing operations.
     * <p>
     * It is important to notice that the contents of the
     * null NDEF record will be <b>unconditionally</b> written
     * into lock block read in order to lock block in question.
     *
     * @param block int containing the index of the block to be locked
     *
     * @throws IOException if communication with the tag fails
     * @throws ContactlessException if NDEF driver error encountered
     * @throws IllegalArgumentException if index is out of range or not data block
     */
    void lockBlock(int block)
    throws IOException, ContactlessException, IllegalArgumentException;

    /**
     * Locks data blocks from further writing operations.
     * These blocks can be either consecutive, like 40,41,42 or non-consecutive
     * 24,64,16
     * <p>
     * It is important to notice that null NDEF record will get
     * <b>unconditionally</b> written to all lock byte blocks
     * during the execution of this method.
     *
     * @param block int array containing the indices of
     * the blocks to be locked
     *
     * @throws IOException if communication with the tag fails
     * @throws ContactlessException if NDEF driver error encountered
     * @throws IllegalArgumentException if indices are out of range or not data blocks
     */
    void lockBlocks(int[] block)
    throws IOException, ContactlessException, IllegalArgumentException;

    /**
     * Locks all tag memory blocks from further writing operations.
     * <p>
     * Implementation of this method sets the read-only bit in all 
     * the blocks existing on the tag. If the target tag supports lock and
     * data blocks, the intended read-only bits will be written into lock blocks.
     * If not lock blocks are supported (for example in case of Type 1 Tag),
     * then each block will have the read-only bit set. 
     * For example in case of MIFARE Ultralight, the entire contents of memory 
     * are physically write protected after writing lock block bits.
     * Physical write protection of the entire memory applies to MIFARE Ultralight, 
     * but does not apply to NFC Type 1 tags, in which case each data
     * block will be individually set as read-only.
     * <p>
     * NullPointerException will be thrown if trying to lock the tag
     * which is already locked.
     * <p>
     * <b>The tag cannot be unlocked without physically destroying the tag.</b>
     * <p>
     * It is important to notice that null NDEF record will be <b>unconditionally</b> 
     * written to all lock byte blocks and data blocks during the execution of this method.
     *
     * @throws IOException if communication with the tag fails
     * @throws ContactlessException if NDEF driver error encountered
     */
    void lockTag()
    throws IOException, ContactlessException;

    /**
     * Reads the control blocks. It contains the block lock bits (BLBs).
     * The block lock bits are mapped to the block lock control table.
     * Some of the lock bytes contain locking bits that
     * are reserved for future purposes. <b>Writing back
     * the received bytes can make the tag physically unwritable.</b>
     * <p>
     * The amount of the lock control blocks depends on the type of MIFARE Classic Tag.
     * It depends on how many MIFARE Classic data blocks should be locked,
     * if all MIFARE  Classic 1k data blocks are meant to be locked
     * for example it needs two lock blocks. This number can vary from
     * 1 to 4 for MIFARE Classic tag depending on tag type.
     * MIFARE Ultralight has 1 lock blocks.
     * <p>
     *
     * @return byte[] containing the values of lock blocks
     *
     * @throws IOException if communication with the tag fails
     * @throws ContactlessException if NDEF driver error encountered
     */
    byte[] readLockBytes()
    throws IOException, ContactlessException;

    /**
     * This method will attempt to predict the possibility to write on the block mentioned as argument
     * <p>  
     * Usage of block=-1 means that we are interested on all the blocks
     * existing on a tag
     * <p>
     * At the moment there are no NFC Logical Tags that have more than
     * one mutable data block.
     * <p>
     * Return true  if and only if blocks indicated are <em> data blocks AND mutable AND writable </em>
     *
     * @param block int containing the index of the block in question
     * @param attrMasks byte array containing the index
     * interpreted attributes for the blocks in question.
     * Zero in an array item gives no effect.
     *
     * <p>It should be noted that bit '1' from the mask '11101000' ensures us that the block is mutable
     * <pre>
     * <code> // example
     * final int mutable     =  8;  // 0000 1000
     * final int writable    = 16;  // 0001 0000
     * byte[] attrMask = new byte[256];
     *
     * attrMask[1]=(byte)(mutable+writable); // we choose the filter = mutable AND writable
     *  
     * boolean isWritable = isWritable(1, attrMask); // we choose block= 1
     * if (isWritable)
     *    // do something if only block =1 is like that
     * else
     *   // do something if only block=1 is not writable
     * </code>
     * </pre>
     * <p>
	 * <em>
     * <b>Limitations:</b> For MIFARE Ultralight this method will return true for 
     * manufacturer specific data segment, config segment and TLV structures
     * even if these areas should not be allowed to be changed.
     * For NFC-Forum Type 1 Tags (Topaz) in RW mode this method will
     * return true even if the tag is going to be formatted to NFC-Forum state where
     * the NULL TLV terminator block will be appended to the end of the memory. 
     * You should therefore always consider to check whether the tag is
	 * Type 1 Tag in RW mode or not and be able to ignore the information received
	 * from this method.
     * </em>
     *
     * @return boolean indicating the ability of all the addressed blocks to
     * be written.
     *
     * @throws IOException if communication with the tag fails
     * @throws ContactlessException if NDEF driver error encountered
     * @throws IllegalArgumentException if indices are out of range
     */
    boolean isWritable(int block, byte[] attrMasks)
    throws IOException, ContactlessException,IllegalArgumentException;
}
