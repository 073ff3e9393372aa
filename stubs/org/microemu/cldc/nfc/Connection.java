/*
 * Stand-in for the phone's nfc: protocol in the emulator, which finds a protocol as the class
 * org.microemu.cldc.<protocol>.Connection. Opens nfc:llcp;type=T;pid=P;uid=U through the LLCP
 * manager's emulated link.
 */
package org.microemu.cldc.nfc;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.LLCPManagerImpl;
import com.nokia.nfc.llcp.LLCPManager;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {

    private static final String LLCP_PREFIX = "nfc:llcp;";

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (!name.startsWith(LLCP_PREFIX)) {
            throw new ConnectionNotFoundException("Not supported: " + name);
        }
        String type = null;
        String pid = null;
        String uid = null;
        int start = LLCP_PREFIX.length();
        while (start < name.length()) {
            int end = name.indexOf(';', start);
            if (end == -1) {
                end = name.length();
            }
            String param = name.substring(start, end);
            if (param.startsWith("type=")) {
                type = param.substring(5);
            } else if (param.startsWith("pid=")) {
                pid = param.substring(4);
            } else if (param.startsWith("uid=")) {
                uid = param.substring(4);
            }
            start = end + 1;
        }
        if (type == null || pid == null || uid == null) {
            throw new IOException("type, pid and uid are needed: " + name);
        }
        byte t;
        byte p;
        try {
            t = Byte.parseByte(type);
            p = Byte.parseByte(pid);
        } catch (NumberFormatException e) {
            throw new IOException("Bad type or pid: " + name);
        }
        return ((LLCPManagerImpl) LLCPManager.getInstance()).open(t, p, uid);
    }
}
