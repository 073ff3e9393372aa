/*
 * Opens connections by passing the name directly to Connector.open.
 */
package com.nokia.nfc.app.util.connector;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * JSR257 Connection Factory.
 */
public class JSR257ConnFactory extends ConnectionFactory {

    public Connection open(String name) throws IOException {
        // IOExceptions from Connector.open reach the caller unchanged.
        return Connector.open(name);
    }
}
