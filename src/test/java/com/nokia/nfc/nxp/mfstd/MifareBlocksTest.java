/*
 * Round-trips MIFARE Classic sector structures through their byte forms: MFAccessBits with its
 * permission queries, MFValue value blocks, and MFTrailerContents trailers holding MFKey keys.
 * Each is encoded, decoded again and compared with equals. Malformed input of each kind must be
 * refused.
 */
package com.nokia.nfc.nxp.mfstd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MifareBlocksTest {

    /**
     * Expected encoding of a freshly constructed MFAccessBits.
     */
    private static final byte[] DEFAULT_BITS = {(byte) 0xFF, 0x07, (byte) 0x80};

    /**
     * Six bytes counting up from first, for example 0xA0 to 0xA5, so each key is easy to spot in
     * an encoded trailer.
     */
    private static byte[] key(int first) {
        byte[] k = new byte[6];
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte) (first + i);
        }
        return k;
    }

    @Test
    public void accessBitsEncodeDecodeAndAnswerPermissions() {
        assertArrayEquals(DEFAULT_BITS, new MFAccessBits().toByteArray());
        // The int constructor takes the same three bytes in its top 24 bits, with the low byte 00.
        assertEquals(new MFAccessBits(), new MFAccessBits(0xFF078000));

        MFAccessBits bits = new MFAccessBits();
        bits.setAccessBitsForBlock(true, false, false, 1);
        bits.setAccessBitsForTrailer(false, true, true);
        // Decoding the bytes of modified bits must give an equal object, so encode and decode also
        // agree for non-default settings.
        MFAccessBits decoded = new MFAccessBits(bits.toByteArray());
        assertEquals(bits, decoded);
        // The booleans (true, false, false) for block 1 map to C1 alone.
        assertEquals(MFAccessBits.C1, decoded.getAccessBitsForBlock(1));
        assertTrue(decoded.canWrite(MFAccessBits.KEY_B, 1));
        assertFalse(decoded.canWrite(MFAccessBits.KEY_A, 1));
        assertTrue(decoded.canWrite(MFAccessBits.KEY_A, 0));
        // The int overload takes C1, C2 and C3 flags ORed together.
        decoded.setAccessBitsForBlock(MFAccessBits.C2 | MFAccessBits.C3, 2);
        assertTrue(decoded.canWrite(MFAccessBits.KEY_B, 2));
        assertFalse(decoded.canRead(MFAccessBits.KEY_A, 3));
        assertTrue(decoded.canWriteKeyA(MFAccessBits.KEY_B));
        assertFalse(decoded.canWriteKeyA(MFAccessBits.KEY_A));
        assertTrue(new MFAccessBits().canReadKeyB(MFAccessBits.KEY_A));
    }

    @Test
    public void accessBitsRefuseBadInput() {
        try {
            // Only the last byte differs from the default, so the bits no longer match their
            // inverted copy.
            new MFAccessBits(new byte[] {(byte) 0xFF, 0x07, (byte) 0x81});
            fail("inverted copy not checked");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Exactly one key must be named; KEY_A | KEY_B is refused.
            new MFAccessBits().canRead(MFAccessBits.KEY_A | MFAccessBits.KEY_B, 0);
            fail("two keys accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Only block numbers 0 to 3 are used, so 4 is refused.
            new MFAccessBits().getAccessBitsForBlock(4);
            fail("block 4 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void valueBlockRoundTrip() {
        MFValue value = new MFValue(-5, 0x12);
        byte[] block = value.toByteArray();
        // Layout: the value least significant byte first, its bitwise inverse, the value again,
        // then address, inverse, address, inverse. Here -5 is FB FF FF FF with inverse 04 00 00
        // 00, and 0x12 inverts to 0xED.
        assertArrayEquals(new byte[] {(byte) 0xFB, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                4, 0, 0, 0, (byte) 0xFB, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                0x12, (byte) 0xED, 0x12, (byte) 0xED}, block);
        MFValue decoded = new MFValue(block);
        assertEquals(-5, decoded.getValue());
        assertEquals(0x12, decoded.getAddress());
        assertEquals(value, decoded);
    }

    @Test
    public void valueBlockRefusesBadBlocks() {
        byte[] block = new MFValue(7, 1).toByteArray();
        // Byte 8 starts the second plain copy of the value; 8 no longer matches the first copy,
        // which is 7.
        block[8] = 8;
        assertInvalidValue(block);
        block = new MFValue(7, 1).toByteArray();
        // Byte 15 is the last inverted copy of the address; 1 is not the inverse of address 1.
        block[15] = 1;
        assertInvalidValue(block);
        // A block must have 16 bytes.
        assertInvalidValue(new byte[15]);
        try {
            // The address must fit in one byte, 0 to 255.
            new MFValue(1, 0x100);
            fail("address 256 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static void assertInvalidValue(byte[] block) {
        try {
            new MFValue(block);
            fail("invalid value block accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void trailerRoundTripWithKeys() {
        MFTrailerContents trailer = new MFTrailerContents(new MFKey.KeyA(key(0xA0)),
                new MFKey.KeyB(key(0xB0)), new MFAccessBits(), 0x69);
        byte[] block = trailer.toByteArray();
        // Key A in bytes 0 to 5, the three access bytes, the general purpose byte 0x69, then key B
        // in bytes 10 to 15.
        assertArrayEquals(new byte[] {(byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3,
                (byte) 0xA4, (byte) 0xA5, (byte) 0xFF, 0x07, (byte) 0x80, 0x69, (byte) 0xB0,
                (byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5}, block);
        MFTrailerContents decoded = new MFTrailerContents(block);
        assertEquals(trailer, decoded);
        assertEquals(new MFKey.KeyA(key(0xA0)), decoded.getKeyA());
        // Keys of different kinds with the same bytes are not equal.
        assertNotEquals(new MFKey.KeyA(key(0xA0)), new MFKey.KeyB(key(0xA0)));
        // Changing the last byte of key B makes the decoded trailer differ from the original.
        block[15] = 0;
        assertNotEquals(trailer, new MFTrailerContents(block));
    }

    @Test
    public void trailerRefusesBadInput() {
        byte[] block = new byte[16];
        try {
            // In a block of zeros the access bytes cannot match their inverted copies, so it is
            // refused.
            new MFTrailerContents(block);
            fail("bad access bits accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new MFTrailerContents(new byte[17]);
            fail("17 bytes accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The general purpose byte must fit in 0 to 255.
            new MFTrailerContents().setGeneralPurposeByte(256);
            fail("GPB 256 accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A null key is refused with NullPointerException, not IllegalArgumentException.
            new MFTrailerContents().setKeyA(null);
            fail("null key accepted");
        } catch (NullPointerException expected) {
        }
    }
}
