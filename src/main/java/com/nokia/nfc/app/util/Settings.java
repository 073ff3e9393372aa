package com.nokia.nfc.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 *  A tiny class with static methods for storing string key
 *  value pairs into RMS. Call initialize() to initialize the class
 *  and get settings form their last save.
 *  <p>
 *  There's no formal limit as for how much [key, value] pairs 
 *  can be stored. But keep the number of saved settings and
 *  the size of the buffer low.
 */
public class Settings {

    private static final String STORE_NAME = "settings";
    private static Hashtable settings;
    private static MIDlet midlet;
    
    
    /**
     * Must be called before the other methods. It replaces the in-memory settings with what the
     * record store holds.
     */
    public static synchronized void initialize(MIDlet midlet) {
        Settings.midlet = midlet;
        load();
    }
    
    
    public static synchronized void setSetting(String name, String value) {
        // Hashtable cannot hold null values, so null is rejected here with a clearer error.
        if (value == null) {
            throw new IllegalArgumentException("Null setting value");
        }
        settings.put(name, value);
        // Every change rewrites the whole record.
        save();
    }
    
    
    /**
     * With allowJad set, a missing stored value falls back to the application property from the
     * JAD or manifest.
     */
    public static synchronized String getSetting(String name, boolean allowJad) {
        String value = (String) settings.get(name);
        if (value == null && allowJad) {
            // try for JAD as well
            value = midlet.getAppProperty(name);
        }
        return value;
    }
    

    /**
     * Uses stored values only, with no JAD fallback. A missing or non-numeric value gives
     * defaultValue.
     */
    public static int getIntSetting(String name, int defaultValue) {
        int value = defaultValue;
        String strValue = getSetting(name, false);
        if (strValue != null) {
            try {
                value = Integer.parseInt(strValue);
            } catch (NumberFormatException nfe) {}
        }
        return value;
    }
    
    
    public static void setIntSetting(String name, int value) {
        setSetting(name, Integer.toString(value));
    }
    
    
    private static void load() {
        settings = new Hashtable();
        RecordStore rs = null;
        try {
            // Passing true creates the store if it does not exist yet.
            rs = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] recordData = null;
            if (rs.getNumRecords() == 0) {
                // this means that the store has just been created
                // so there's no past data to read
                return;
            } else {
                // There should just be 1 record, so the one with the
                // recordId 1.
                recordData = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
                DataInputStream dis = new DataInputStream(bais);
                // Record layout: an int pair count, then each key and value written with writeUTF.
                for (int pairs = dis.readInt(); pairs>0; pairs--) {
                    String key = dis.readUTF();
                    String value = dis.readUTF();
                    settings.put(key, value);
                }
            }
        } catch (Exception e) {
            // On failure, any pairs read before the error stay loaded.
            if (LogLevel.level >= Log.ERROR) {
                Log.log("Failed to load settings from RMS", e);
            }
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
    
    
    private static void save() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, true);
            if (settings == null) {
                throw new IllegalStateException("initialize() hasn't been called");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // first write the amount of key value pairs...
            dos.writeInt(settings.size());
            // ...and then each pair after the other.
            Enumeration keys = settings.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) settings.get(key);
                // writeUTF throws if a string encodes to more than 65535 bytes. The save is then
                // logged and the stored record is left unchanged.
                dos.writeUTF(key);
                dos.writeUTF(value);
            }
            dos.flush();
            byte[] recordData = baos.toByteArray();

            // There should just be 1 record, so the one with the
            // recordId 1.
            if (rs.getNextRecordID() == 1) {
                rs.addRecord(recordData, 0, recordData.length);
            } else {
                rs.setRecord(1, recordData, 0, recordData.length);
            }
        } catch (Exception e) {
            if (LogLevel.level >= Log.ERROR) {
                Log.log("Failed to save settings to RMS", e);
            }
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
