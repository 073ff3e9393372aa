/*
 * Checks the byte layout of DESFire commands built by the static helpers of DESFirePICC,
 * DESFireSecurity, DESFireFile and DESFireApplication, and that each helper refuses out-of-range
 * arguments. Expected arrays are written as int lists and narrowed by bytes(), so values above
 * 0x7F need no casts.
 */
package com.nokia.nfc.nxp.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DESFireCommandsTest {

    private static byte[] bytes(int[] values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /**
     * Either IllegalArgumentException or NullPointerException counts as a refusal, so a null
     * argument may be refused either way.
     */
    private static void assertRefused(Runnable command) {
        try {
            command.run();
            fail("argument accepted");
        } catch (IllegalArgumentException expected) {
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void piccCreateApplicationLaysOutAidSettingsAndKeys() {
        byte[] cmd = DESFirePICC.getCreateApplicationCmd(bytes(new int[] {1, 2, 3}),
                bytes(new int[] {0x0F}), 14);
        // Command code 0xCA, the three AID bytes, the key settings byte, then the key count 14 as
        // given.
        assertArrayEquals(bytes(new int[] {0xCA, 1, 2, 3, 0x0F, 14}), cmd);
        assertArrayEquals(bytes(new int[] {0x5A, 1, 2, 3}),
                DESFirePICC.getSelectApplicationCmd(bytes(new int[] {1, 2, 3})));
    }

    @Test
    public void piccRefusesBadArguments() {
        // Refused: a two-byte AID, 15 keys where 14 passed above, and eight settings bytes where
        // one is expected.
        assertRefused(() -> DESFirePICC.getCreateApplicationCmd(new byte[2], new byte[1], 1));
        assertRefused(() -> DESFirePICC.getCreateApplicationCmd(new byte[3], new byte[1], 15));
        assertRefused(() -> DESFirePICC.getCreateApplicationCmd(new byte[3], new byte[8], 1));
        assertRefused(() -> DESFirePICC.getDeleteApplicationCmd(null));
    }

    @Test
    public void securityCommandsCarryKeyNumber() {
        // Key number 13 passes here and 14 is refused below.
        assertArrayEquals(bytes(new int[] {0x0A, 13}), DESFireSecurity.getAuthenticateCmd(13));
        // Only the command code and key number are checked; the rest of the command is not.
        byte[] change = DESFireSecurity.getChangeKeyCmd(2, new byte[24]);
        assertArrayEquals(bytes(new int[] {0xC4, 2}), new byte[] {change[0], change[1]});
    }

    @Test
    public void securityRefusesBadArguments() {
        assertRefused(() -> DESFireSecurity.getAuthenticateCmd(14));
        // A 16-byte key is refused, while the 24-byte key above was accepted.
        assertRefused(() -> DESFireSecurity.getChangeKeyCmd(1, new byte[16]));
        assertRefused(() -> DESFireSecurity.getChangeKeySettingsCmd(new byte[1]));
    }

    @Test
    public void fileReadDataWritesOffsetAndLengthLsbFirst() {
        byte[] cmd = DESFireFile.getReadDataCmd(3, 0x0102, 0x030405, DESFireFile.STD_DATA_FILE,
                0x1000);
        // After code 0xBD and file 3, the offset 0x0102 and length 0x030405 each take three bytes,
        // least significant first: 02 01 00, then 05 04 03.
        assertArrayEquals(bytes(new int[] {0xBD, 3, 0x02, 0x01, 0, 0x05, 0x04, 0x03}), cmd);
    }

    @Test
    public void fileRefusesBadArguments() {
        // Refused: file number 8, offset 10 when the last argument is 10, and the value file type.
        assertRefused(() -> DESFireFile.getReadDataCmd(8, 0, 1, DESFireFile.BACKUP_DATA_FILE, 10));
        assertRefused(() -> DESFireFile.getReadDataCmd(1, 10, 1, DESFireFile.STD_DATA_FILE, 10));
        assertRefused(() -> DESFireFile.getReadDataCmd(1, 0, 1, DESFireFile.VALUE_FILE, 10));
    }

    @Test
    public void applicationCreateStdDataFileLayout() {
        byte[] cmd = DESFireApplication.getCreateStdDataFileCmd(5,
                DESFireConnection.COM_MODE_PLAIN, bytes(new int[] {0x12, 0x34}), 0x20);
        // Code 0xCD, file 5, communication byte 0x00 for plain, the two access-rights bytes, then
        // size 0x20 as three bytes, least significant first.
        assertArrayEquals(bytes(new int[] {0xCD, 5, 0x00, 0x12, 0x34, 0x20, 0, 0}), cmd);
        // The DES/3DES MAC mode gives communication byte 0x01.
        assertEquals(0x01, DESFireApplication.getCreateStdDataFileCmd(5,
                DESFireConnection.COM_MODE_DES_3DES_MAC, new byte[2], 1)[2]);
    }

    @Test
    public void applicationRefusesBadArguments() {
        // Refused: file number 16, communication mode 9, and null access rights.
        assertRefused(() -> DESFireApplication.getCreateStdDataFileCmd(16,
                DESFireConnection.COM_MODE_PLAIN, new byte[2], 1));
        assertRefused(() -> DESFireApplication.getCreateStdDataFileCmd(1, 9, new byte[2], 1));
        assertRefused(() -> DESFireApplication.getCreateStdDataFileCmd(1,
                DESFireConnection.COM_MODE_PLAIN, null, 1));
    }
}
