/*
 * Pins the message and code rules of the NFC exceptions. A detail plus a known code gives "detail:
 * code text", a null detail gives the code text alone, and an unrecognised code keeps the detail
 * as it is. The no-argument form has no message and ERR_UNKNOWN. MFStandardException keeps a valid
 * reason and refuses reason 4.
 */
package com.nokia.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nokia.nfc.nxp.mfstd.MFStandardException;

import org.junit.Test;

public class ExceptionsTest {

    @Test
    public void nfcExceptionMessageCarriesDetails() {
        NFCException e = new NFCException("Read block 4", NFCException.ERR_READ);
        assertEquals("Read block 4: Read failed", e.getMessage());
        assertEquals(NFCException.ERR_READ, e.getErrorCode());
        assertEquals("Authentication failed",
                new NFCException(null, NFCException.ERR_AUTHENTICATION).getMessage());
        // 42 has no code text, so only the detail remains.
        assertEquals("plain", new NFCException("plain", 42).getMessage());
        assertNull(new NFCException().getMessage());
        assertEquals(NFCException.ERR_UNKNOWN, new NFCException().getErrorCode());
    }

    @Test
    public void mfStandardExceptionReasons() {
        assertEquals(MFStandardException.ERROR_PROTECTED,
                new MFStandardException(MFStandardException.ERROR_PROTECTED, "MAD").getReason());
        try {
            new MFStandardException(4);
            fail("reason 4 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
