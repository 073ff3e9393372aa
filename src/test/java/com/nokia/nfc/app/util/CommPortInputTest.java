/*
 * Tests CommPortInput against named pipes and a plain file. The listener queues each line and
 * records the thread that delivered it, so a test can wait for lines and for the reader to end.
 * The tests cover the default input taking the first port listed in microedition.commports,
 * stripping of "\n" and "\r\n", delivery of each line in a single read, and an unterminated last
 * line before end of input. They also cover close ending the reader and a failed open of a missing
 * port that succeeds once the port exists. The mkfifo command must be available.
 */
package com.nokia.nfc.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommPortInputTest {

    private final BlockingQueue lines = new LinkedBlockingQueue();
    private volatile Thread readerThread;

    private final InputListener listener = new InputListener() {
        public void notifyInput(String input, Object sender) {
            // Recorded so the tests can join the reader thread after close or end of input.
            readerThread = Thread.currentThread();
            lines.add(input);
        }
    };

    private static File fifo(String name) throws Exception {
        // The nanoTime suffix keeps each test's port name unique.
        File f = new File(System.getProperty("java.io.tmpdir"), name + System.nanoTime());
        assertEquals(0, new ProcessBuilder("mkfifo", f.getPath()).start().waitFor());
        f.deleteOnExit();
        return f;
    }

    @Test(timeout = 20000)
    public void readsLinesFromTheFirstPortUntilClosed() throws Exception {
        File port = fifo("comm");
        // Ports are comma separated. The pipe is listed first, so createDefaultInput opens it and
        // not IR0.
        System.setProperty("microedition.commports", port.getPath() + ",IR0");
        CommPortInput input = CommPortInput.createDefaultInput();
        input.addListener(listener);
        assertTrue(input.open());

        // Opening a pipe for writing blocks until a reader has it open, so this must follow
        // input.open.
        OutputStream out = new FileOutputStream(port);
        out.write("first line\n".getBytes("UTF-8"));
        out.flush();
        assertEquals("first line", lines.poll(5, TimeUnit.SECONDS));
        // The pause lets the first line be read on its own before the second arrives.
        Thread.sleep(300);
        out.write("second\r\n".getBytes("UTF-8"));
        out.flush();
        assertEquals("second", lines.poll(5, TimeUnit.SECONDS));

        input.close();
        readerThread.join(3000);
        assertFalse(readerThread.isAlive());
        out.close();
    }

    @Test(timeout = 20000)
    public void keepsEveryLineOfOneReadAndStopsAtTheEndOfTheInput() throws Exception {
        File port = File.createTempFile("comm", ".txt");
        port.deleteOnExit();
        OutputStream out = new FileOutputStream(port);
        // "last" has no terminator; it must still be delivered when the end of the file is
        // reached.
        out.write("one\ntwo\nlast".getBytes("UTF-8"));
        out.close();
        CommPortInput input = new CommPortInput("comm:" + port.getPath());
        input.addListener(listener);
        assertTrue(input.open());
        assertEquals("one", lines.poll(5, TimeUnit.SECONDS));
        assertEquals("two", lines.poll(5, TimeUnit.SECONDS));
        assertEquals("last", lines.poll(5, TimeUnit.SECONDS));
        readerThread.join(3000);
        assertFalse(readerThread.isAlive());
        assertTrue(lines.isEmpty());
        input.close();
    }

    @Test
    public void openFailsOnAMissingPortAndWorksOnceItIsThere() throws Exception {
        File port = new File(System.getProperty("java.io.tmpdir"), "nocomm" + System.nanoTime());
        // The ";baudrate=9600" option after the path must not prevent opening once the pipe
        // exists.
        CommPortInput input = new CommPortInput("comm:" + port.getPath() + ";baudrate=9600");
        assertFalse(input.open());
        assertTrue(Log.getBackBuffer().tail(1)[0].indexOf("Failed to open COMM port input") > 0);

        assertEquals(0, new ProcessBuilder("mkfifo", port.getPath()).start().waitFor());
        port.deleteOnExit();
        assertTrue(input.open());
        input.close();
    }
}
