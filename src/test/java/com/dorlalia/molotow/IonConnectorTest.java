/*
 * Checks that IonConnector.getConnection returns a connection and returns the same instance on a
 * second call.
 */
package com.dorlalia.molotow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IonConnectorTest {

    @Test
    public void returnsTheDevicesOneConnection() throws Exception {
        NFCConnection conn = IonConnector.getConnection();
        assertNotNull(conn);
        assertSame(conn, IonConnector.getConnection());
    }
}
