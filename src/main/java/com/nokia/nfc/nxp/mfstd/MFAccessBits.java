package com.nokia.nfc.nxp.mfstd;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.Tools;

/**
 * A class representing the access bits of a MIFARE sector trailer.
 * 
 * 
 *  */
public class MFAccessBits {

    /**
     * Key A bit mask.
     */
    public static final int KEY_A = 1;
    /**
     * Key B bit mask.
     */
    public static final int KEY_B = 2;
    
    /**
     * Column indexes into DATA_ACCESS. READ (0) and WRITE (1) also pick the read or write slot
     * inside a TRAILER_ACCESS element.
     */
    private static final int READ = 0;
    private static final int WRITE = 1;
    private static final int INCREMENT = 2;
    private static final int VALUE_OPS = 3;
    
    /**
     * Rows are indexed by a data block's 3-bit C1C2C3 value, with C1 as the high bit. Row 4
     * (binary 100) means only C1 is set. Each cell is a KEY_A/KEY_B mask of the keys allowed that
     * column's operation, and 0 means no key is allowed.
     */
    private static final int[][] DATA_ACCESS =
    {//         READ       WRITE      INC        VALUE_OPS
        /*000*/ {KEY_A|KEY_B, KEY_A|KEY_B, KEY_A|KEY_B, KEY_A|KEY_B},
        /*001*/ {KEY_A|KEY_B, 0, 0, KEY_A|KEY_B},
        /*010*/ {KEY_A|KEY_B, 0, 0, 0},
        /*011*/ {KEY_B, KEY_B, 0, 0},
        /*100*/ {KEY_A|KEY_B, KEY_B, 0, 0},
        /*101*/ {KEY_B, 0, 0, 0},
        /*110*/ {KEY_A|KEY_B, KEY_B, KEY_B, KEY_A|KEY_B},
        /*111*/ {0, 0, 0, 0}
    };

    // Indexed by trailer access bits, then element (access bits, key A, key B), then read/write
    private static final int[][][] TRAILER_ACCESS =
    {	//             Read           Write
        /*000*/{{KEY_A, 0}, {0, KEY_A}, {KEY_A, KEY_A}},
        /*001*/{{KEY_A, KEY_A}, {0, KEY_A}, {KEY_A, KEY_A}},
        /*010*/{{KEY_A, 0}, {0, 0}, {KEY_A, 0}},
        /*011*/{{KEY_A|KEY_B, KEY_B}, {0, KEY_B}, {0, KEY_B}},
        /*100*/{{KEY_A|KEY_B, 0}, {0, KEY_B}, {0, KEY_B}},
        /*101*/{{KEY_A|KEY_B, KEY_B}, {0,0}, {0,0}},
        /*110*/{{KEY_A|KEY_B, 0}, {0,0}, {0,0}},
        /*111*/{{KEY_A|KEY_B, 0}, {0,0}, {0,0}},

    };

    private static final int ACCESS_BITS = 0;
    /**
     * The encoded form is 3 bytes covering 4 blocks: indexes 0..2 are data blocks and index 3 is
     * the sector trailer.
     */
    private static final int ACCESS_BIT_BYTES = 3;
    private static final int ACCESS_BLOCKS =4;
    
    /**
     * Bit mask for C1
     */
    public static final int C1 = 1<<2;
    
    /**
     * Bit mask for C2
     */
    public static final int C2 = 1<<1;
    
    /**
     * Bit mask for C3
     */
    public static final int C3 = 1;
    
    /**
     * Bit mask for all bits.
     */
    private static final int ALL = C1|C2|C3;
    
    /**
     * Holds one C1|C2|C3 mask per block, always in 0..7, because each value is used directly as a
     * row index into the 8-row tables.
     */
    private int accessBits[] = new int[ACCESS_BLOCKS];

    /**
     * Creates a new MFAccessBits object, with the default access bits configuration.
     */
    public MFAccessBits() {
        // Defaults to 000 for the data blocks and 001 for the trailer, which toByteArray encodes
        // as FF 07 80.
        setAccessBitsForDataBlocks(false, false, false);
        setAccessBitsForTrailer(false, false, true);
    }

    /**
     * Creates a new MFAccessBits object from the access bits configuration 
     * copied from the supplied byte array, staring from the first byte.
     * 
     * @param acBytes an array consisting a valid access bit configuration.
     */
    public MFAccessBits(byte[] acBytes) {
        this(acBytes, 0);
    }

    /**
     * Creates a new MFAccessBits from the access bits configuration copied from the
     * supplied byte array, staring from <code>offset</code>.
     * 
     * @param acBytes array consisting a valid access bit configuration.
     * 
     * @param offset offset in the array to start the copy.
     * 
     * @throws IllegalArgumentException if copied bits are invalid
     * 
     * @throws NullPointerException if <code>acBytes</code> is <code>null</code>
     */
    public MFAccessBits(byte[] acBytes, int offset) {
        setAccessBits(acBytes, offset);
    }
    
    /**
     * Creates a new MFAccessBits object from the first 3 bytes of the integer,
     * ignoring the last byte. 
     */
    public MFAccessBits(int accessBits) {
        // setAccessBits reads only cp[0..2], so the fourth byte written here is ignored.
        byte[] cp=new byte[4];
        Tools.writeInt(cp,0,accessBits);
        setAccessBits(cp,0);
    }
    
    /**
     * Returns the access bits represented by this object. 
     * @return the access bits as a 3-byte array
     */
    public synchronized byte[] toByteArray() {
    	// Builds the packed layout. Byte 0 holds inverted C1 in the low nibble and inverted C2 in
    	// the high nibble. Byte 1 holds inverted C3 (low) and C1 (high). Byte 2 holds C2 (low) and
    	// C3 (high). Each bit is written together with its inverted copy, so the result always
    	// passes checkAccessBits.
    	byte [] b = new byte[ACCESS_BIT_BYTES];
    	for(int j=0;j<ACCESS_BLOCKS;j++) {
			boolean c1 = (accessBits[j] & C1) > 0;
    		boolean c2 = (accessBits[j] & C2) > 0;
        	boolean c3 = (accessBits[j] & C3) > 0;
        	// m is block j's bit within a nibble, and m<<4 is the same bit in the high nibble.
        	int m = 1<<j;
        	if (c1) {
        		b[1] |= m<<4;
        		b[0] &= (~m);
        	} else {
        		b[1] &= ~(m<<4);
        		b[0] |= m;        		
        	}
        	if (c2) {
        		b[2] |= m;
        		b[0] &= ~(m<<4);
        	} else {
        		b[2] &= ~m;
        		b[0] |= m<<4;        		
        	}
        	if (c3) {
        		b[2] |= m<<4;
        		b[1] &= ~m;
        	} else {        		
        		b[2] &= ~(m<<4);
        		b[1] |= m;        		
        	}
    	}	
    	return b;
    }
    
    /**
     * Only ORs bits in and never clears them, so it relies on accessBits still being all zero; it
     * is called only from constructors. Validation runs first, so bad input throws before any bit
     * is set. Bytes offset..offset+2 must exist.
     */
    private synchronized void setAccessBits(byte[] acBytes, int offset) {
        checkAccessBits(acBytes, offset);
        
        /*
         *   Separate C1,C2,C3 bits
         */
        int c1 = (acBytes[offset+1] >> 4) & 0x0F;
        int c2 = acBytes[offset+2] & 0x0F;
        int c3 = (acBytes[offset+2] >> 4) & 0x0F;
        
        for (int i=0;i<ACCESS_BLOCKS;i++) {
            int m = 1<<i;
            //C1 Indicator Bit
            if ((c1&m) > 0) {
                accessBits[i] |= C1;
            }
            //C2 Indicator Bit
            if ((c2&m) > 0) {
                accessBits[i] |= C2;
            }
            //C3 Indicator Bit
            if ((c3&m) > 0) {
                accessBits[i] |= C3;
            }
        }
    }
    
    /*
     *   Checks the given 3-byte range for the correct access bit format and
     *   throws an IlllegalArgumentException if invalid.
     */
    private static final void checkAccessBits(byte[] data, int offset) {
        /*
         *   Separate C1,C2,C3 bits
         */
        int c1 = (data[offset+1] >> 4) & 0x0F;
        int c2 = data[offset+2] & 0x0F;
        int c3 = (data[offset+2] >> 4) & 0x0F;
        
        /*   Take inversion of the bits */
        int icx1 = (~data[offset]) & 0x0F;
        // Bytes are signed, so >> sign-extends, and the & 0x0F mask keeps just the original
        // nibble. For FF 07 80, c3 = (0x80 >> 4) & 0x0F = 8 and icx3 = ~0x07 & 0x0F = 8, so the
        // two match.
        int icx2 = (~(data[offset]>>4)) & 0x0F;
        int icx3 = (~data[offset+1]) & 0x0F;
        
        /* Check the access bits format */
        if (c1 != icx1 || c2 != icx2 || c3 != icx3) {
            throw new IllegalArgumentException("Invalid access bit format");
        }
    }
    
    /**
     * The the access bits for given block as a bit mask formed using the 
     * following bit mask constants:
     * 
     *  <code>C1</code>
     *  <code>C2</code>
     *  <code>C3</code>
     *  
     *  @return access bits for given block as a 3-bit bit mask
     *  
     *  @throws IllegalArgumentException if block index is invalid
     */
    public int getAccessBitsForBlock(int blockIndex) {
        // The result is in 0..7, with C1 as bit 2, C2 as bit 1 and C3 as bit 0.
        checkBlockIndex(blockIndex);
        return accessBits[blockIndex];
    }
    
    /**
     * Sets the access bits for given block from the access bits set.
     * 
     * See <code>getAccessBitsForBlock</code> for information on access bits format.
     * 
     * @param accessBits access bits for given block
     * @param blockIndex block index
     * 
     * 
     * @throws IllegalArgumentException if the <code>blockIndex</code> is invalid
     * 
     * @see #getAccessBitsForBlock
     */
    public synchronized void setAccessBitsForBlock(int accessBits, int blockIndex) {
        checkBlockIndex(blockIndex);
        // Masking with ALL keeps the stored value in 0..7. Higher bits are dropped silently rather
        // than rejected.
        this.accessBits[blockIndex] = accessBits&ALL;
    }
    
    /**
     * Sets the access bits for given block. 
     */
    public synchronized void setAccessBitsForBlock(boolean c1, boolean c2, 
            boolean c3, int index) {
        checkBlockIndex(index);
        int mask=0;
        
        if (c1) mask |= C1;
        if (c2) mask |= C2;
        if (c3) mask |= C3;

        setAccessBitsForBlock(mask, index);
    }
    
    private static final void checkBlockIndex(int index) {
        // Valid indexes are 0..3; 3 is the trailer.
        if (index < 0 || index > ACCESS_BLOCKS-1) {
            throw new IllegalArgumentException("Invalid block index");
        }
    }

    private static final void checkKeyType(int keyType) {
        // Exactly one key per query: KEY_A|KEY_B (3) is rejected.
        switch (keyType) {
        case KEY_A:
        case KEY_B:
            break;
        default:
            throw new IllegalArgumentException("Invalid key type");
        }
    }
    
    /**
     * Sets the access bits values for data blocks similarly.
     */
    public synchronized void setAccessBitsForDataBlocks(boolean c1, boolean c2, boolean c3) {
    	// Covers blocks 0..2 only and leaves the trailer's bits unchanged.
    	for (int i=0;i<ACCESS_BLOCKS-1;i++) {
    		setAccessBitsForBlock(c1, c2, c3, i);
    	}
    }

    /**
     * Sets the access bits values for the trailer block.
     */
    public synchronized void setAccessBitsForTrailer(boolean c1, boolean c2, boolean c3) {
    	// Index 3 (ACCESS_BLOCKS-1) is the trailer slot.
    	setAccessBitsForBlock(c1, c2, c3, 3);
    }
    
    private boolean checkTrailerAccess(int keyType, int operType, int readWrite) {
        checkKeyType(keyType);
        // The row comes from the trailer's 3-bit value. operType picks the access bits (0), key A
        // (1) or key B (2), and readWrite picks read (0) or write (1). For example, with trailer
        // bits 011, key B may write key A but key A may not.
        return (TRAILER_ACCESS[accessBits[ACCESS_BLOCKS-1]][operType][readWrite] & keyType) > 0;
    }

    private boolean checkDataAccess(int keyType, int index, int operType) {
    	checkBlockIndex(index);
        checkKeyType(keyType);
        
        // The trailer block is not a data block
        if (index > ACCESS_BLOCKS-2) {
            return false;
        }
        
        // With block bits 100 (C1 only), row 4 allows WRITE only for KEY_B, so canWrite(KEY_A, i)
        // is false.
        return (DATA_ACCESS[accessBits[index]][operType] & keyType) > 0;
    }
    
    /**
     * Checks if a key of type <code>keyType</code> is permitted to write
     * a data block relative to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * or <code>index</code> is invalid
     */
    public boolean canWrite(int keyType, int index) {
        return checkDataAccess(keyType, index, WRITE);
    }
    
    /**
     * Checks if the using key <code>keyType</code> it can read the data 
     * block at the <code>index</code> relative to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * or <code>index</code> is invalid
     */
    public boolean canRead(int keyType, int index) {
        return checkDataAccess(keyType, index, READ);
    }
    
    /**
     * Checks if can increment a block using key <code>keyType</code> relative 
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * or <code>index</code> is invalid
     */
    public boolean canIncrement(int keyType, int index) {
        return checkDataAccess(keyType, index, INCREMENT);
    }
    
    /**
     * Checks if we can decrement a block using key <code>keyType</code> relative
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * or <code>index</code> is invalid
     */
    public boolean canDecrement(int keyType, int index) {
        // Decrement, transfer and restore share the VALUE_OPS column, so they always give the same
        // answer for a given block and key.
        return checkDataAccess(keyType, index, VALUE_OPS);
    }
    
    /**
     * Checks if we can perform a transfer to the block using key <code>keyType</code>
     * relative to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * or <code>index</code> is invalid
     */
    public boolean canTransfer(int keyType, int index) {
        return checkDataAccess(keyType, index, VALUE_OPS);
    }

    /**
     * Checks if we can perform a Restore operation on given block using key <code>keyType</code>
     * relative to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * or <code>index</code> is invalid
     */
    public boolean canRestore(int keyType, int index) {
        return checkDataAccess(keyType, index, VALUE_OPS);
    }
    
    /**
     * Checks if we can read key A using key <code>keyType</code> relative
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * is invalid
     */
    public boolean canReadKeyA(int keyType) {
        return checkTrailerAccess(keyType, 1,READ);
    }

    /**
     * Checks if we can write key A using key <code>keyType</code> relative
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * is invalid
     */
    public boolean canWriteKeyA(int keyType) {
        return checkTrailerAccess(keyType, 1, WRITE);
    }
    
    /**
     * Checks if we can read key B using key <code>keyType</code> relative
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * is invalid
     */
    public boolean canReadKeyB(int keyType) {
        return checkTrailerAccess(keyType, 2, READ);    
    }
    
    /**
     * Checks if we can write key B using key <code>keyType</code> relative
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * is invalid
     */
    public boolean canWriteKeyB(int keyType) {
        return checkTrailerAccess(keyType, 2, WRITE);    
    }
    
    /**
     * Checks if we can read access bits using key <code>keyType</code> relative
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * is invalid
     */
    public boolean canReadAccessBits(int keyType) {
        return checkTrailerAccess(keyType, ACCESS_BITS, READ);    
    }
    
    /**
     * Checks if we can write access bits using key <code>keyType</code> relative
     * to the access bits.
     * 
     * @param keyType the key type: <code>KEY_A</code>, <code>KEY_B</code>
     * @throws IllegalArgumentException if <code>keyType</code>
     * is invalid
     */
    public boolean canWriteAccessBits(int keyType) {
        return checkTrailerAccess(keyType, ACCESS_BITS, WRITE);    
    }
    
    /**
     * Compares the access bits of the supplied object.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        if (obj instanceof MFAccessBits) {
            MFAccessBits bObj = (MFAccessBits) obj;
            // Both arrays always have ACCESS_BLOCKS entries, so bObj's length bounds this object's
            // array too.
            for (int i=0;i<bObj.accessBits.length;i++) {
                if (accessBits[i] != bObj.accessBits[i]) {
                    return false;
                }
            }
            return true;
        }
        
        return false;
    }
    
    /**
     * Return a hashcode formed from the access bits.
     */
    public int hashCode() {
        // Each block's value fits in its own byte, so distinct configurations get distinct hashes.
        // The default object hashes to 0x01000000.
        return 	(accessBits[0]&0xFF) | ((accessBits[1]<<8)&0xFF00) 
        			| ((accessBits[2]<<16)&0xFF0000) 
        			| ((accessBits[3]<<24)&0xFF000000);
    }

}
