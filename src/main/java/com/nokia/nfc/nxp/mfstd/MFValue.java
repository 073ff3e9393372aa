package com.nokia.nfc.nxp.mfstd;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.Tools;

/**
 * A class representing a MIFARE value block.
 * 
 * 
 *  */
public class MFValue {

    /**
     * Value length in bytes.
     */
    private static final int VALUE_BYTES = 4;
    
    /**
     * The minimum value for data block address
     */
    public static final int MIN_ADDRESS = 0x00;
    /**
     * The maximun value for data block address
     */
    public static final int MAX_ADDRESS = 0xFF;

    private int value;
    private int address;
    
    /**
     * Creates a new MFValue object with value 0 and address 0.
     */
    public MFValue() {
        this(0,0);
    }
    
    /**
     * Creates a new MFValue with given value and address
     */
    public MFValue(int value,int address) {
        setValue(value);
        setAddress(address);
    }
    
    /**
     * Creates a new MFValue object from the given byte array.
     * 
     * @param valueBlock valid MIFARE value block, must be MFBlock.BLOCK_LEN long
     * @throws IllegalArgumentException 
     *      If `valueBlock`'s length != MFBlock.BLOCK_LEN
     *      If `valueBlock` is invalid 
     */
    public MFValue(byte[] valueBlock) {
        // Must be exactly 16 bytes. A null array throws NullPointerException here.
        if (valueBlock.length != MFBlock.BLOCK_LEN) {
            throw new IllegalArgumentException("Invalid value block");
        }
        
        int offset = 0;
        
        /*
         * Get value and it's inverted counter part
         * and check if they match.
         */
        int value1 = Tools.readInt(valueBlock, offset,true);
        offset += VALUE_BYTES;
        
        // The second copy is stored inverted, so complementing it back must give the same value as
        // the first and third copies.
        int value2 = ~Tools.readInt(valueBlock, offset, true);
        offset += VALUE_BYTES;

        int value3 = Tools.readInt(valueBlock, offset, true);
        offset += VALUE_BYTES;
        
        // For example, value 5 is stored as 5, then ~5 (0xFFFFFFFA), then 5. Any mismatch rejects
        // the block.
        if (value1 != value2 || value2 != value3)
        {
            throw new IllegalArgumentException("Invalid value block");
        }
        // The value is set before the address is checked. A bad address still throws, so no
        // half-built object escapes.
        setValue(value1);					// set value
        
        /*
         * Get the address
         */
        int addr1 = valueBlock[offset++]&0x00FF;
        // The address bytes alternate plain and inverted. Address 5 is stored as 05 FA 05 FA, and
        // ~0xFA & 0xFF gives 5 back.
        int addr2 = (~valueBlock[offset++])&0x00FF;
        int addr3 = valueBlock[offset++]&0x00FF;
        int addr4 = (~valueBlock[offset++])&0x00FF;
        
        /*
         * Check the address values for validity
         */
        if (addr1 != addr2 || addr2 != addr3 || addr3 != addr4) {
            throw new IllegalArgumentException("Invalid value block"); // something is wrong
        }
        // The 0xFF masks keep addr1 in 0..255, so setAddress always accepts it.
        setAddress(addr1);			  // sets the address
    }
    
    /**
     * Gets the MFValue address.
     * 
     * @return the address contained in the MFValue
     */
    public int getAddress() {
        return address;
    }
    
    /**
     * Sets the address in this MFValue.
     * 
     * @param address
     * @throws IllegalArgumentException if the address is
     * out of the defined range
     */
    public void setAddress(int address) {
        // Limited to 0..255 so the address fits in one byte in toByteArray.
        if(address < MIN_ADDRESS || address > MAX_ADDRESS){
            throw new IllegalArgumentException("Address out of range");
        }
        this.address = address;
    }
    /** 
     * Gets the value of this MFValue.
     * 
     * @return the value contained in the MFValue
     */
    public int getValue() {
        return value;
    }
    
    /**
     * Sets the value in MFValue.
     * 
     * @param value new value
     */
    public void setValue(int value) {
        // Any int is accepted; the value is stored as a signed 32-bit int.
        this.value = value;
    }
    
    /**
     * Returns the MFValue as a byte array
     */
    public byte[] toByteArray() {
        // Same layout the byte[] constructor checks: value, inverted value, value, then address,
        // inverted address, address, inverted address.
        byte[] blockBytes = new byte[MFBlock.BLOCK_LEN];
        Tools.writeInt(blockBytes,0,value,true);
        Tools.writeInt(blockBytes,4,~value,true);
        Tools.writeInt(blockBytes,8,value,true);
        blockBytes[12] = (byte)(address&0x00FF);
        blockBytes[13] = (byte)((~address)&0x00FF);
        blockBytes[14] = (byte)(address&0x00FF);
        blockBytes[15] = (byte)((~address)&0x00FF);
        return blockBytes; 
    }
    
    /**
     * Compares the value and address.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof MFValue) {
            MFValue mfv = (MFValue)obj;
            return(address == mfv.address && value == mfv.value);
        }
        return false;
    }
}
