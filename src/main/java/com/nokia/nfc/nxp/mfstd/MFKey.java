package com.nokia.nfc.nxp.mfstd;

/**
 * A MIFARE key of 6 bytes, either a key A or a key B of a sector.
 */
public abstract class MFKey {

    /**
     * Key length in bytes.
     */
    public static final int KEY_LEN = 6;

    private byte[] key;

    /**
     * Creates a key from its 6 bytes.
     * 
     * @param key the key bytes
     * @throws IllegalArgumentException if the key is not 6 bytes long
     * @throws NullPointerException if <code>key</code> is <code>null</code>
     */
    protected MFKey(byte[] key) {
        if (key.length != KEY_LEN) {
            throw new IllegalArgumentException("Invalid key length");
        }
        this.key = key;
    }

    /**
     * Returns the key bytes.
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * Keys are equal when they are of the same type and have the same bytes.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        byte[] other = ((MFKey) obj).key;
        for (int i = 0; i < KEY_LEN; i++) {
            if (key[i] != other[i]) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < KEY_LEN; i++) {
            hash = hash * 31 + key[i];
        }
        return hash;
    }

    /**
     * Key A of a sector.
     */
    public static class KeyA extends MFKey {
        public KeyA(byte[] key) {
            super(key);
        }
    }

    /**
     * Key B of a sector.
     */
    public static class KeyB extends MFKey {
        public KeyB(byte[] key) {
            super(key);
        }
    }
}
