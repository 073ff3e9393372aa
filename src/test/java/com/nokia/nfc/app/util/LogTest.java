/*
 * Checks Log and BackBuffer. A line with a value reaches listeners and the back buffer, and after
 * removal listeners hear nothing. File logging is refused without the FileConnection version
 * property. The file name stamp is an eight-digit date and a six-digit time joined by an
 * underscore. The hex dump and the back buffer are checked with worked cases.
 */
package com.nokia.nfc.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;

public class LogTest {

    @Test
    public void linesGoToBackBufferAndListeners() {
        final ArrayList lines = new ArrayList();
        LogListener listener = new LogListener() {
            public void lineAdded(String line) {
                lines.add(line);
            }
        };
        Log.addListener(listener);
        Log.log("value", 42);
        Log.removeListener(listener);
        Log.log("not heard");
        assertEquals(1, lines.size());
        String line = (String) lines.get(0);
        // A line is six digits, a dot and three digits, then "value: 42".
        assertTrue(line, line.matches("\\d{6}\\.\\d{3} value: 42"));
        // tail(2)[0] is the line before "not heard", which is still kept in the buffer.
        assertEquals(line, Log.getBackBuffer().tail(2)[0]);
    }

    @Test
    public void fileLoggingNeedsTheFileConnectionApi() throws Exception {
        // Without this property, setFileLogger throws IOException instead of enabling file
        // logging.
        System.clearProperty("microedition.io.file.FileConnection.version");
        try {
            Log.setFileLogger(true, "NFCTest");
            fail("enabled without FileConnection");
        } catch (IOException expected) {
            assertEquals("FileConnection not available", expected.getMessage());
        }
    }

    @Test
    public void dateAndTimeForFileNames() {
        StringBuffer sb = new StringBuffer();
        Log.appendDateAndTime(sb);
        assertTrue(sb.toString(), sb.toString().matches("[0-3]\\d[01]\\d\\d{4}_[0-2]\\d[0-5]\\d[0-5]\\d"));
    }

    @Test
    public void hexDumpPadsAndCuts() {
        assertEquals("0aff", Log.bytes2hex(new byte[] {0x0a, (byte) 0xff}, 0, 2, true));
        assertEquals("ff", Log.bytes2hex(new byte[] {0x0a, (byte) 0xff}, 1, 1, true));
        // null bytes give an empty string even when a length is given.
        assertEquals("", Log.bytes2hex(null, 0, 1, true));
        byte[] big = new byte[LogLevel.MAX_HEX_LEN + 1];
        String cut = Log.bytes2hex(big, 0, big.length, true);
        // A dump longer than MAX_HEX_LEN bytes keeps the hex of MAX_HEX_LEN bytes, two characters
        // each, plus "..." when the flag is true. With the flag false it is just cut.
        assertEquals(2 * LogLevel.MAX_HEX_LEN + 3, cut.length());
        assertTrue(cut.endsWith("0..."));
        assertEquals(2 * LogLevel.MAX_HEX_LEN, Log.bytes2hex(big, 0, big.length, false).length());
    }

    @Test
    public void backBufferWrapsAndPadsWithNulls() {
        BackBuffer buffer = new BackBuffer(3);
        // Empty slots come back as null, padded at the front so the newest line is last.
        assertArrayEquals(new String[] {null, null}, buffer.tail(2));
        buffer.addToBackBuffer("1");
        assertArrayEquals(new String[] {null, "1"}, buffer.tail(2));
        for (int i = 2; i <= 5; i++) {
            buffer.addToBackBuffer(Integer.toString(i));
        }
        // Five lines in three slots overwrite "1" and "2".
        assertArrayEquals(new String[] {"4", "5"}, buffer.tail(2));
        assertArrayEquals(new String[] {"3", "4", "5"}, buffer.tail(-1));
        // tail(-1) and any count above the capacity both return every slot.
        assertArrayEquals(new String[] {"3", "4", "5"}, buffer.tail(10));
        buffer.clear();
        assertArrayEquals(new String[] {null}, buffer.tail(1));
    }
}
