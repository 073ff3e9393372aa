/*
 * Stand-in for the phone's comm: protocol (serial ports), which the emulator lacks; the emulator
 * finds a protocol as the class org.microemu.cldc.<protocol>.Connection. comm:PORT;options opens
 * a serial device of this machine: PORT as it is when it is an absolute path, else /dev/PORT, so a
 * pseudo-terminal or a FIFO serves as the port. Like a serial line, its input does not end when a
 * writer goes away (the device is opened for reading and writing); closing ends a blocked read.
 *
 * JavaSE's InputStreamReader keeps its lock while its read blocks, so a reader's close() would wait
 * for more data. Between lines, a read that has waited a while times out with an
 * InterruptedIOException, which lets the reader's close() through.
 */
package org.microemu.cldc.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.Vector;

import javax.microedition.io.CommConnection;
import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, CommConnection, Runnable {

    private static final int IDLE_MILLIS = 200;

    private FileChannel channel;
    private int baudRate = 19200;

    /** Chunks read from the device and not yet taken */
    private final Vector chunks = new Vector();
    private int chunkOffset;
    private boolean ended;
    private boolean atLineEnd = true;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        String port = name.substring(name.indexOf(':') + 1);
        int options = port.indexOf(';');
        if (options != -1) {
            String rate = option(port.substring(options), "baudrate");
            if (rate != null) {
                baudRate = Integer.parseInt(rate);
            }
            port = port.substring(0, options);
        }
        File device = new File(port.startsWith("/") ? port : "/dev/" + port);
        if (!device.exists()) {
            throw new ConnectionNotFoundException("No port " + device);
        }
        channel = new RandomAccessFile(device, "rw").getChannel();
        Thread reader = new Thread(this, "comm " + port);
        reader.setDaemon(true);
        reader.start();
        return this;
    }

    private static String option(String options, String key) {
        int start = options.indexOf(";" + key + "=");
        if (start == -1) {
            return null;
        }
        start += key.length() + 2;
        int end = options.indexOf(';', start);
        return options.substring(start, end == -1 ? options.length() : end);
    }

    /** Reads the device until it is closed. */
    public void run() {
        try {
            while (true) {
                ByteBuffer buf = ByteBuffer.allocate(1024);
                if (channel.read(buf) < 0) {
                    break;
                }
                byte[] chunk = new byte[buf.position()];
                buf.flip();
                buf.get(chunk);
                synchronized (chunks) {
                    chunks.addElement(chunk);
                    chunks.notifyAll();
                }
            }
        } catch (IOException e) {
        }
        synchronized (chunks) {
            ended = true;
            chunks.notifyAll();
        }
    }

    public InputStream openInputStream() {
        return new InputStream() {
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (chunks) {
                    while (chunks.isEmpty() && !ended) {
                        try {
                            chunks.wait(atLineEnd ? IDLE_MILLIS : 0);
                        } catch (InterruptedException e) {
                            throw new IOException("Interrupted");
                        }
                        if (chunks.isEmpty() && atLineEnd && !ended) {
                            throw new InterruptedIOException("No input yet");
                        }
                    }
                    if (chunks.isEmpty()) {
                        return -1;
                    }
                    byte[] chunk = (byte[]) chunks.firstElement();
                    int n = Math.min(len, chunk.length - chunkOffset);
                    System.arraycopy(chunk, chunkOffset, b, off, n);
                    chunkOffset += n;
                    if (chunkOffset == chunk.length) {
                        chunks.removeElementAt(0);
                        chunkOffset = 0;
                    }
                    atLineEnd = b[off + n - 1] == '\n' || b[off + n - 1] == '\r';
                    return n;
                }
            }

            public int available() {
                synchronized (chunks) {
                    return chunks.isEmpty() ? 0 : ((byte[]) chunks.firstElement()).length - chunkOffset;
                }
            }

            public void close() throws IOException {
                Connection.this.close();
            }
        };
    }

    public DataInputStream openDataInputStream() {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() {
        return Channels.newOutputStream(channel);
    }

    public DataOutputStream openDataOutputStream() {
        return new DataOutputStream(openOutputStream());
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int setBaudRate(int baudrate) {
        int previous = baudRate;
        baudRate = baudrate;
        return previous;
    }

    public void close() throws IOException {
        channel.close();
    }
}
