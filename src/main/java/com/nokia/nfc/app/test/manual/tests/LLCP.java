/*
 * Manual test screen for LLCP connections. open gets the manager, builds the form and registers
 * for link and error-recovery events; link events keep the UID field current, and that field is
 * used in outgoing connection URIs. Connections come either from the Connect button of
 * OpenConnectionView or through connectionOpened after Listen. Each one is stored under a unique
 * label that is shown in the selector and gets its own receiver thread. Send and Close act on the
 * selected connection, and close shuts every stored connection, unregisters the listeners and
 * stops all listening.
 */
package com.nokia.nfc.app.test.manual.tests;

import com.nokia.nfc.app.test.manual.ui.TestForm;
import com.nokia.nfc.app.test.manual.ui.ViewHandler;
import com.nokia.nfc.app.util.connector.ConnectionFactory;
import com.nokia.nfc.llcp.ErrorRecoveryListener;
import com.nokia.nfc.llcp.LLCPConnection;
import com.nokia.nfc.llcp.LLCPConnectionListener;
import com.nokia.nfc.llcp.LLCPLinkListener;
import com.nokia.nfc.llcp.LLCPManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class LLCP extends TestForm
    implements LLCPLinkListener, ErrorRecoveryListener, LLCPConnectionListener 
{
    private TextField uidField;
    private TextField errRecoveryStatusField;
   
    private ChoiceGroup connSelector;
    private TextField sendField;
    private StringItem recvField;
    
    private LLCPManager llcpMngr;
    /**
     * Maps selector labels to connections; openConnection adds a counter so labels stay unique. It
     * is null until open gets past the manager lookup.
     */
    private Hashtable connections;
    
    // List of connections this UI is listening to.
    private byte[][] listeningToConnections = new byte[100][]; 
    
    
    public LLCP() {
        super("LLCP");
    }
    

    public void open() {
        super.open();

        try {
            this.llcpMngr = LLCPManager.getInstance();
        } catch (Exception ex) {
            // On failure, open returns before creating the table and controls, which is why close
            // checks for null.
            log("Failed to get LLCPManager instance", ex);
            return;
        }
        
        this.connections = new Hashtable();
        
        // Create GUI controls
        this.addOkCmd("Open connection");
        this.uidField = new TextField(
            "Remote device UID", "link down", 20, TextField.UNEDITABLE);
        this.errRecoveryStatusField = new TextField(
            "Error recovery status", null, 20, TextField.UNEDITABLE);
        this.connSelector = new ChoiceGroup(
            "Select connection", Choice.POPUP);
        this.sendField = new TextField("Data to send", "", 70000, TextField.ANY);
        this.recvField = new StringItem("Received data", "", Item.PLAIN);

        this.append(uidField);
        this.append(errRecoveryStatusField);
        this.append(connSelector);
        this.append(sendField);
        this.append(recvField);
        this.addOkButton("Send");
        this.addOkButton("Close");
                        
        // Listeners are registered last, after the fields their callbacks write to exist.
        this.llcpMngr.addErrorRecoveryListener(this);
        this.llcpMngr.addLinkListener(this);
    }    
    
    
    public void close() {
        super.close();
        
        if (this.connections != null) {
            Enumeration elements = this.connections.elements();
            while (elements.hasMoreElements()) {
                LLCPConnection conn = (LLCPConnection) elements.nextElement();
                try {
                    conn.close();
                } catch (IOException ex) {
                }
            }
            this.connections.clear();
        }
        if (this.llcpMngr != null) {
            this.llcpMngr.removeErrorRecoveryListener(this);
            this.llcpMngr.removeLinkListener(this);
        }

        // Each stored {type, pid} pair is passed back to stopListening, and its slot is cleared.
        this.stopListeningToConnections();
    }
    
    
    /**
     * Maps the selector's current label back to its connection. With nothing selected (index -1),
     * it logs a hint and returns null.
     */
    private LLCPConnection getSelectedConnection() {
        LLCPConnection conn = null;
        
        int selectedIndex = connSelector.getSelectedIndex();
        if (selectedIndex > -1) {
            String key = connSelector.getString(selectedIndex);
            conn = (LLCPConnection) connections.get(key);            
        } else {
            log("Select a connection first");
        }
        
        return conn;
    }
    
    
    protected void handleOkCmd(String label) {
        
        if ("Open connection".equals(label)) {
            showOpenConnectionView();
        } else if ("Send".equals(label)) {
            try {
                String str = sendField.getString();
                // Uses the platform default encoding; the logged length is the byte count, which
                // can differ from the character count.
                byte[] data = str.getBytes();                
                
                log("SEND (" + data.length + "B): " + str);
                LLCPConnection conn = getSelectedConnection();
                if (conn != null) {
                    conn.send(data);
                }
            } catch (IOException ex) {
                log("Send failed", ex);
            }                    
        } else if ("Close".equals(label)) {
            LLCPConnection conn = getSelectedConnection();
            if (conn != null) {
                try {
                    log("Close connection (" + conn.toString() + ")");
                    conn.close();
                    this.connSelector.delete(connSelector.getSelectedIndex());
                } catch (IOException ex) {
                    log("Failed to close connection", ex);
                }
            }
        }        
    }


    private void showOpenConnectionView() {
        OpenConnectionView ocv = new OpenConnectionView(this);
        ViewHandler.getInstance().display(ocv);
    }
    

    private void stopListeningToConnections() {
        for (int i = 0; i < listeningToConnections.length; i++) {
            byte[] listenInfo = listeningToConnections[i];
            if (listenInfo != null) {
                // Slots hold exactly two bytes as written by listenToConnection: transport type,
                // then protocol ID.
                byte transportType = listenInfo[0];
                byte pid = listenInfo[1];
                llcpMngr.stopListening(transportType, pid, this);    
                listeningToConnections[i] = null;
            }
        }        
    }
    
    
    private void listenToConnection(byte transportType, byte pid) {
        boolean foundSlot = false;
        // Takes the first free slot of the 100. When all are full, startListening is not called.
        // The same pair is not checked for, so it can fill two slots.
        for (int i = 0; i < listeningToConnections.length; i++) {
            if (listeningToConnections[i] == null) {
                listeningToConnections[i] = new byte[] {transportType, pid};
                foundSlot = true;
                break;
            }
        }
        if (foundSlot) {
            llcpMngr.startListening(transportType, pid, this);
            log("Started listening to type" + transportType + ", pid=" + pid);
        } else {
            log("No more connection listeners allowed");
        }
    }
    
    
    private void openConnection(byte transportType, byte pid, 
        LLCPConnection conn) 
    {
        // A null conn means the Connect path. For example, type 1, pid 5 and UID "ABC" build
        // "nfc:llcp;type=1;pid=5;uid=ABC". If no link is up, the field still reads "link down". A
        // failed open leaves conn null, so nothing is registered.
        if (conn == null) {
            String uri = 
                "nfc:llcp;type=" + transportType + ";pid=" + pid + ";uid=" + 
                this.uidField.getString();
            log("Open connection", uri);
            try {
                conn = (LLCPConnection) ConnectionFactory.getInstance().open(uri);
            } catch (IOException ex) {
                log("Failed to open connection", ex);
            }
        }
        
        if (conn != null) {
            // Repeated pairs get suffixes: first "type1, pid=5", then "type1, pid=5 (1)", then
            // "type1, pid=5 (2)".
            String baseKey = "type" + transportType + ", pid=" + pid;
            String key = baseKey;
            int i = 1;
            while (connections.containsKey(key)) {
                key = baseKey + " (" + i++ + ")";
            }
            connections.put(key, conn);
                
            new Thread(new ReceiverThread(conn)).start();
            this.connSelector.append(key, null);
        }        
    }

    
    public void linkEstablished(String uid) {
        uidField.setString(uid);
    }

    
    public void linkLost() {
        uidField.setString("link down");
        errRecoveryStatusField.setString(null);
    }


    /**
     * Maps the recovery constants this class implements to text; any other value is shown with its
     * number.
     */
    public void recoveryStatus(int status) {
        switch (status) {
            case RECOVERY_FAILED:
                errRecoveryStatusField.setString("Failed");
                break;
            case RECOVERY_SUCCESSFUL:
                errRecoveryStatusField.setString("Successful");
                break;
            case RECOVERY_STARTED:
                errRecoveryStatusField.setString("Started");
                break;
            default:
                errRecoveryStatusField.setString("Unknown: " + status);
        }
    }
    

    /**
     * Connections accepted after Listen arrive here already open, so passing them on skips the URI
     * open path.
     */
    public void connectionOpened(LLCPConnection connection) {
        log("connectionOpened called (" + connection.toString() + ")");
        openConnection(connection.getTransportType(), 
            connection.getServiceId(), connection);
    }
    
    
    class ReceiverThread implements Runnable {
        private LLCPConnection conn;
        
        private ReceiverThread(LLCPConnection conn) {
            this.conn = conn;
        }
        
        /**
         * conn is never cleared, so only an IOException from receive, for example after the
         * connection is closed, ends the loop. Received text always goes to the log but reaches
         * the screen only while this connection is selected.
         */
        public void run() {
            while (conn != null) {                 
                try {
                    byte[] receivedData = conn.receive();
                    String str = new String(receivedData);
                    if (getSelectedConnection() == conn) {
                        recvField.setText(str);
                    }
                    log("RECV (" + receivedData.length + "B): " + str);
                        
                } catch (IOException ex) {
                    log("Receive failed", ex);
                    break;
                }
            }
        }
    }

    
    /**
     * Static nested form holding an explicit reference to the LLCP screen, whose private methods
     * it calls.
     */
    static class OpenConnectionView extends TestForm {
        private ChoiceGroup typeSelector;
        private TextField pidField;
        
        private final LLCP outer;
                
        private OpenConnectionView(LLCP outer) {
            super("Open connection");
            this.outer = outer;
            
            this.typeSelector = new ChoiceGroup("Transport type",
    	    Choice.POPUP);
            this.typeSelector.append("Type 1", null);
            this.typeSelector.append("Type 2", null);
            this.pidField = new TextField("Protocol ID", "", 4, 
                TextField.NUMERIC);
            this.append(typeSelector);
            this.append(pidField);
            this.addOkButton("Connect");
            this.addOkButton("Listen");            
        }

        public void open() {
            super.open();
        }
        
        public void close() {
            super.close();
        }

        protected void handleOkCmd(String label) {
            
            byte type = 0;
            byte pid = 0;
            try {
                // Selector index 0 becomes type 1 and index 1 becomes type 2. parseByte accepts
                // only -128 to 127, so "200" or an empty field throws, is logged, and leaves this
                // view open.
                type = (byte) (typeSelector.getSelectedIndex() + 1);
                pid = Byte.parseByte(pidField.getString());
            } catch (Exception ex) {
                log("Failed to read connection parameters", ex);
                return;
            }
            
            if ("Listen".equals(label)) {
                outer.listenToConnection(type, pid);    
            } else if ("Connect".equals(label)) {
                outer.openConnection(type, pid, null);
            }
            // After either button succeeds, returns to the LLCP screen.
            ViewHandler.getInstance().displayPrevious();
        }
        
    }
   

}
