package com.melrolio.rf;

import java.io.IOException;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TagConnection;

/**
 * Provides access to Melrolio Research and Technology threadless memory
 * devices of PPG, PUB or IR Jewel type:
 *
 * <ul>
 * <li> IRT5001 (PPG)
 * <li> IRT5002 (PUB)
 * <li> IRT5003 (Jewel-32)
 * <li> IRT5004 (Jewel-48)
 * <li> IRT5005 (Jewel-56)
 * <li> IRT5006 (Jewel-96)
 * </ul>
 */

public interface JewelTagConnection extends TagConnection {

    /**
     * Type ID for IRT5001, Proximity Personal Group (PPG)
     */
    public final static int IRT5001 = 1;

    /**
     * Type ID for IRT5002, Public (PUB)
     */
    public final static int IRT5002 = 4;

    /**
     * Type ID for IRT5003, Jewel-32
     */
    public final static int IRT5003 = 5;

    /**
     * Type ID for IRT5004, Jewel-48
     */
    public final static int IRT5004 = 6;

    /**
     * Type ID for IRT5005, Jewel-56
     */
    public final static int IRT5005 = 7;

    /**
     * Type ID for IRT5006, Jewel-96
     */
    public final static int IRT5006 = 8;



    /**
     * Returns the type ID of the jewel.
     * The type IDs of all possible Melrolio Research and Technology threadless memory devices are:
     *
     * <ul>
     * <li> IRT5001 (PPG) : 1
     * <li> IRT5002 (PUB) : 4
     * <li> IRT5003 (Jewel-32) : 5
     * <li> IRT5004 (Jewel-48) : 6
     * <li> IRT5005 (Jewel-56) : 7
     * <li> IRT5006 (Jewel-96) : 8
     * </ul>
     *
     * @return typeID
     */
    public int getJewelType();


    /**
     * Returns the unparsed header section of the tag.
     * @return the byte array from the header section
     */
    public byte[] getHeader();


    /**
     * Returns the UID of this jewel.
     * @return the bytes of the UID.
     */

    public byte[] getUID();

    /**
     * Returns the size of memory available for the application data in bytes.
     * @return user memory size
     */

    public int getUserMemorySize();

    /**
     * Reads one byte from the specified address.
     *
     * @param address the 0-based location of the byte to read.
     * @return the integer representation of the byte that was read.
     * @throws IllegalArgumentException if the address parameter is out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */

    public int read(int address)
            throws IllegalArgumentException, IOException, ContactlessException;

    /**
     * Reads the specified amount of bytes from the specified address.
     *
     * @param address the 0-based location of the first byte to read.
     * @param amount the number of bytes that must be returned.
     * @return the byte array of content read.
     * @throws IllegalArgumentException if the address or amount parameter is out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */

    public byte[] read(int address, int amount)
            throws IllegalArgumentException, IOException, ContactlessException;

    /**
     * Reads the specified amount of bytes from the specified address using logical addressing.
     *
     * @param address the 0-based location of the first byte to read.
     * @param amount the number of bytes that must be returned.
     * @return the byte array of content read.
     * @throws IllegalArgumentException if the address or amount parameter is out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */

    public byte[] readLogical(int address, int amount)
            throws IllegalArgumentException, IOException, ContactlessException;


    /**
     * Reads all the bytes of the jewel.
     *
     * @return the entire memory content as a byte array.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */
    public byte[] readAll()
            throws IOException, ContactlessException;


    /**
     * Reads the block lock bits from the jewel.
     *
     * @return the block lock bits as a byte array.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */
    public byte[] readBlockLockBits()
             throws IOException, ContactlessException;

    /**
     * Reads the segment lock bits from the jewel.
     *
     * @return the segment lock bits as a byte array.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */
     public byte[] readSegmentLockBits()
             throws IOException, ContactlessException;


    /**
     * Checks whether or not the provided content can be written to the block at the specified index.
     *
     * @param block the 0-based block index to check.
     * @param content the content candidate for writing.
     * @return a boolean indicating whether or not the content can be written to the block at the specified index.
     * @throws IllegalArgumentException if the block parameter is out of range, or content parameter length
     *         is greater than block size.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */
    public boolean isBlockWritable(int block, byte[] content)
            throws IllegalArgumentException, IOException, ContactlessException;

    /**
     * Checks whether or not the provided content can be written to the segment at the specified index.
     *
     * @param segment the 0-based segment index to check.
     * @param content the content candidate for writing.
     * @return a boolean indicating whether or not the content can be written to the segment at
     *         the specified index.
     * @throws IllegalArgumentException if the segment parameter is out of range, or content
     *         parameter length is greater than block size.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */
    public boolean isSegmentWritable(int segment, byte[] content)
            throws IllegalArgumentException, IOException, ContactlessException;

    /**
     * Reads the OTP bits from the jewel.
     *
     * @return the OTP bits as a byte array.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to read from is not within communication range or when the read
     *         operation fails in any other manner.
     */
    public byte[] readOTP()
             throws IOException, ContactlessException;

    /**
     * Writes one byte at specified location.
     *
     * @param address the 0-based location to write to.
     * @param value the one byte integer that needs to be written.
     * @param verify boolean indicating whether or not a read back check must be performed after the write.
     * @throws IllegalArgumentException if the address parameter is out of range
     *         or more than one byte is passed as parameter
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to write to is not within communication range or when the write
     *         operation fails in any other manner.
     */
    public void write(int address, int value, boolean verify)
            throws IllegalArgumentException, IOException, ContactlessException;

    /**
     * Writes the provided byte array at the specified address.
     *
     * @param content the byte array to write to the jewel.
     * @param address the 0-based location to write to.
     * @param verify boolean indicating whether or not a read back check must be performed after the write.
     * @throws NullPointerException if content parameter is null.
     * @throws IllegalArgumentException if the address parameter is negative, or out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to write to is not within communication range or when the write
     *         operation fails in any other manner.
     */
    public void write(byte[] content, int address, boolean verify)
            throws NullPointerException, IllegalArgumentException, IOException, ContactlessException;

    /**
     * Writes the provided byte array at the specified address using logical addressing.
     *
     * @param content the byte array to write to the jewel.
     * @param address the 0-based location to write to.
     * @param verify boolean indicating whether or not a read back check must be performed after the write.
     * @throws NullPointerException if content parameter is null.
     * @throws IllegalArgumentException if the address parameter is negative, or out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to write to is not within communication range or when the write
     *         operation fails in any other manner.
     */
    public void writeLogical(byte[] content, int address, boolean verify)
        throws NullPointerException, IllegalArgumentException, IOException, ContactlessException;

    /**
     * Writes the specified OTP bit.
     *
     * @param bit the 0-based OTP bit location.
     * @throws IllegalArgumentException if the bit parameter is out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to write to is not within communication range or when the write
     *         operation fails in any other manner.
     */
    public void writeOTPBit(int bit)
            throws IllegalArgumentException, IOException, ContactlessException;

    /**
     * Writes the provided byte array at the OTP bits.
     *
     * @param content the byte array to write to the OTP bits.
     * @throws NullPointerException if content parameter is null.
     * @throws IllegalArgumentException if the content is out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device to write to is not within communication range or when the write
     *         operation fails in any other manner.
     */
    public void writeOTP(byte[] content)
            throws NullPointerException, IllegalArgumentException, IOException, ContactlessException;


    /**
     * Locks the specified block index. Once the block is locked, it cannot be written anymore.
     *
     * @param block the 0-based block index to lock.
     * @throws IllegalArgumentException if the block parameter is out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device is not within communication range or when the lock
     *         operation fails in any other manner.
     */
    public void lockBlock(int block)
            throws IllegalArgumentException, IOException, ContactlessException;

    /**
     * Locks the specified segment index. Once the segment is locked, it cannot be written anymore.
     *
     * @param segment the 0-based segment index to lock.
     * @throws IllegalArgumentException if the segment parameter is out of range.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device is not within communication range or when the lock
     *         operation fails in any other manner.
     */
    public void lockSegment(int segment)
            throws IllegalArgumentException, IOException, ContactlessException;


    /**
     * Locks the specified block indexes. Once a block is locked, it cannot be written anymore.
     *
     * @param blocks the 0-based block indexes to lock.
     * @throws IllegalArgumentException if one of the block parameter elements is out of range.
     * @throws NullPointerException if blocks parameter is null.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device is not within communication range or when the lock
     *         operation fails in any other manner.
     */
    public void lockBlocks(int[] blocks)
            throws NullPointerException, IllegalArgumentException, IOException, ContactlessException;


    /**
     * Locks the specified segment indexes. Once a segment is locked, it cannot be written anymore.
     *
     * @param segments the 0-based segment indexes to lock.
     * @throws IllegalArgumentException if one of the segment parameter elements is out of range.
     * @throws NullPointerException if segments parameter is null.
     * @throws IOException if an I/O error occurs.
     * @throws ContactlessException if the device is not within communication range or when the lock
     *         operation fails in any other manner.
     */
    public void lockSegments(int[] segments)
            throws NullPointerException, IllegalArgumentException, IOException, ContactlessException;



}
