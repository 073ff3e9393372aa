/*
 * Loads the JSR257ConnFactory class by name at run time, creates an instance reflectively and
 * returns it as a ConnectionFactory, whose open turns a name string into a Connection.
 */
package com.nokia.nfc.app.util.connector;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Superclass for connection factories.
 */
public abstract class ConnectionFactory {

    /**
     * Factory method.
     * @return Connection factory
     */
    public static final ConnectionFactory getInstance() {
        Class clazz = null;
        if ( clazz == null ) {
            try {
                clazz = Class.forName("com.nokia.nfc.app.util.connector.JSR257ConnFactory");
            } catch (ClassNotFoundException e) {
            }
        }
        if ( clazz != null ) {
            try {
                // Any failure, including a missing class or a failed instantiation, makes this
                // method return null, so callers must check for null.
                return (ConnectionFactory)clazz.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public abstract Connection open(String name) throws IOException;
}
