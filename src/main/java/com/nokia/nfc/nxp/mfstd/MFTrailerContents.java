package com.nokia.nfc.nxp.mfstd;

import com.nokia.nfc.nxp.mfstd.MFKey.KeyA;
import com.nokia.nfc.nxp.mfstd.MFKey.KeyB;

/**
 * A sector trailer's 16 bytes: bytes 0-5 key A, 6-8 access bits, 9 the general purpose byte, and
 * 10-15 key B.
 */
public class MFTrailerContents {

    /**
     * Maximun value of the general purpose byte
     */
    public static final int MAX_GPB_VALUE = 0x00FF;
    /**
     * Minimum value of the general purpose byte
     */
    public static final int MIN_GPB_VALUE = 0x0000;

    private KeyA keyA;
    private KeyB keyB;
    private MFAccessBits accessBits;
    private int gpb = 0;
    
    /**
     * Crates a new empty MFTrailerContents instance.
     */
    public MFTrailerContents() {
        //restricitve default
        keyA = null;
        // Only this constructor leaves the keys and access bits null; the setters never accept
        // null. toByteArray dereferences all three, so they must be set before calling it.
        keyB = null;
        accessBits = null;
    }
    
    /**
     * Creates a new MFTrailer instance with the given values.
     */
    public MFTrailerContents(KeyA keyA, KeyB keyB, MFAccessBits accessBits, int gpb) {
        setKeyA(keyA);
        setKeyB(keyB);
        setAccessBits(accessBits);
        setGeneralPurposeByte(gpb);
    }
    /**
     * Creates a MFTrailerContents based on a block
     * 
     * @param trailerBlock trailer block
     */
    public MFTrailerContents(byte[] trailerBlock) {
        // The length must be exactly 16. A null block throws NullPointerException here.
        if (MFBlock.BLOCK_LEN != trailerBlock.length){
            throw new IllegalArgumentException("Invalid block length");
        }
        // 6 + 3 + 1 + 6 = 16 bytes, matching the layout.
        byte[] keyBytesA = new byte[MFKey.KEY_LEN];
        byte[] accessBitBytes = new byte[3];
        byte[] keyBytesB = new byte[MFKey.KEY_LEN];
        int gpb = 0;

        int offset = 0;
        System.arraycopy(trailerBlock, offset, keyBytesA, 0, keyBytesA.length);
        offset += keyBytesA.length;
        System.arraycopy(trailerBlock, offset, accessBitBytes, 0, accessBitBytes.length);
        offset += accessBitBytes.length;
        // The & 0xff turns the signed byte into 0..255, so a stored 0xFF becomes 255 and passes
        // the GPB range check.
        gpb = trailerBlock[offset++] & 0xff;
        System.arraycopy(trailerBlock, offset, keyBytesB, 0, keyBytesB.length);
        offset += keyBytesB.length;
        
        setKeyA(new KeyA(keyBytesA));
        setKeyB(new KeyB(keyBytesB));
        // Throws IllegalArgumentException if the three bytes fail the inverted-copy check in
        // MFAccessBits.
        setAccessBits(new MFAccessBits(accessBitBytes));
        setGeneralPurposeByte(gpb);
    }
    /**
     * Gets the value of the key B.
     * 
     * @return the KeyB with the key value of the trailer
     */
    public KeyB getKeyB() {
        return keyB;
    }
    /**
     * Gets the value of the key A.
     */
    public KeyA getKeyA() {
        return keyA;
    }
    /**
     * Sets the Key B of this trailer
     * 
     * @param key A key Containing the key B
     */
    public void setKeyB(KeyB key) {
        if (key == null) {
            throw new NullPointerException();
        }
        this.keyB = key;
    }
    /**
     * Sets the Key A of this trailer
     * 
     * @param key A key Containing the key A
     */
    public void setKeyA(KeyA key) {
        if (key == null) {
            throw new NullPointerException();
        }
        this.keyA = key;
    }
    /**
     * Gets the Access Bits of this trailer
     * 
     * @return the access bits of the trailer
     */
    public MFAccessBits getAccessBits() {
        return accessBits;
    }
    /** 
     * Sets the value of the Access Bits of this
     * trailer
     * 
     * @param accessBits An MFAccessBits object for this
     * trailer
     */
    public void setAccessBits(MFAccessBits accessBits) {
        if (accessBits == null) {
            throw new NullPointerException();
        }
        this.accessBits = accessBits;
    }
    /**
     * Sets the value of the general purpose byte of this
     * sector trailer
     * @param gpb a byte which value is to be set
     */
    public void setGeneralPurposeByte(int gpb) {
        // The GPB must fit in one unsigned byte, 0..255.
        if (gpb < MIN_GPB_VALUE || gpb > MAX_GPB_VALUE){
            throw new IllegalArgumentException("Invalid GPB value");
        }
        this.gpb = gpb;
    }
    /**
     * Gets the value of the general purpose byte
     * 
     * @return the byte with the general purpose byte
     */
    public int getGeneralPurposeByte() {
        return gpb;
    }
    
    /**
     * Writes the same layout the byte[] constructor reads. The offsets follow the lengths returned
     * by getKey.
     */
    public byte[] toByteArray() {
        byte[] block = new byte[MFBlock.BLOCK_LEN];
        byte[] aBytes = keyA.getKey();
        byte[] bBytes = keyB.getKey();
        byte[] abits = accessBits.toByteArray();
        int offset = 0;
        System.arraycopy(aBytes, 0, block, offset, aBytes.length);
        offset += aBytes.length;
        System.arraycopy(abits, 0, block, offset, abits.length);
        offset += abits.length;
        block[offset++] = (byte)(gpb&0x00FF);
        System.arraycopy(bBytes, 0, block, offset, bBytes.length);
        offset += bBytes.length;
        return block;
    }
    
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof MFTrailerContents) {
            MFTrailerContents b = (MFTrailerContents)obj;
            // Keys and access bits are compared with their own equals, and null matches only null.
            return (gpb == b.gpb && 
                    testObjects(getKeyA(),b.getKeyA()) &&
                    testObjects(getKeyB(),b.getKeyB()) &&
                    testObjects(getAccessBits(),b.getAccessBits()));
        }
        return false;
    }
    
    /**
     * Two nulls are equal; null against non-null is not. Otherwise the comparison defers to
     * a.equals(b).
     */
    private static final boolean testObjects(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a != null) {
            return a.equals(b);
        }
        return false;
    }
}
