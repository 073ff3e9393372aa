/*
 * Stand-in for the phone's NFC helper class Tools: byte order helpers and the details text of the
 * NFCException error codes.
 */
package com.nokia.mid.impl.isa.io.protocol.external.nfc;

import com.nokia.nfc.NFCException;

public final class Tools {

    private Tools() {
    }

    /**
     * Reads 4 bytes from offset as an int, least significant byte first when lsbFirst is set.
     */
    public static int readInt(byte[] data, int offset, boolean lsbFirst) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = data[offset + (lsbFirst ? 3 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * Writes value as 4 bytes from offset, least significant byte first when lsbFirst is set.
     */
    public static void writeInt(byte[] data, int offset, int value, boolean lsbFirst) {
        for (int i = 0; i < 4; i++) {
            byte b = (byte) (value >>> (8 * (3 - i)));
            data[offset + (lsbFirst ? 3 - i : i)] = b;
        }
    }

    /**
     * Writes value as 4 bytes from offset, most significant byte first.
     */
    public static void writeInt(byte[] data, int offset, int value) {
        writeInt(data, offset, value, false);
    }

    /**
     * Returns a short description of an NFCException error code, or null for an unknown code.
     */
    public static String getDetails(int errCode) {
        switch (errCode) {
        case NFCException.ERR_AUTHENTICATION:
            return "Authentication failed";
        case NFCException.ERR_WRITEPROTECTION:
            return "Target is write protected";
        case NFCException.ERR_NDEF_NOT_FOUND:
            return "NDEF message not found";
        case NFCException.ERR_READ:
            return "Read failed";
        case NFCException.ERR_WRITE:
            return "Write failed";
        case NFCException.ERR_SEND:
            return "Send failed";
        case NFCException.ERR_EXCHANGE:
            return "Data exchange failed";
        case NFCException.ERR_CAPACITY:
            return "Not enough memory for the data";
        case NFCException.ERR_UNKNOWN:
            return "Unknown NFC error";
        case NFCException.ERR_CONNECTION:
            return "Connection error";
        default:
            return null;
        }
    }
}
