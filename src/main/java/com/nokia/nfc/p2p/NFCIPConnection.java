package com.nokia.nfc.p2p;

import java.io.IOException;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TagConnection;

/**
 *
 * NFCIPConnection is an interface that provides a set of methods to be
 * used for connection-based communication with NFC-IP device.
 * 
 * <p>
 * NFCIPConnection is based on the general purpose ConnectionManager API.
 * The currently standardized ConnectionManager API features
 * only connection-less type communications but 
 * with NFC-IP profile it also has the connection-based mode.
 * <p>
 * NFCIPConnection can also operate in active target mode. This 
 * functionality is used by registering NDEFMessage handler in PushRegistry.
 * NFCIPConnectionis then provided to the application by
 * ContactlessConnectionHandler.
 * 
 * @see javax.microedition.io.ConnectionManager
 * @see javax.microedition.contactless.TagConnection
 * @see javax.microedition.contactless.NDEFMessage
 */
public interface NFCIPConnection extends TagConnection
{

  /**
   *  Maximum data length in bytes.
   */
  public static final int MAX_LEN = 65524;

  /**
   *  This mode is used to open a NDEFMessage handler instantiated
   *  NFCIPConnection of which mode will be MODE_TARGET meaning that
   *  the active target mode is used for the connection.
   */
  public static final int MODE_TARGET = 1;

  /**
   *  This mode is used to open a ConnectionManager instantiated
   *  NFCIPConnection of which mode will be MODE_INITIATOR meaning that
   *  the active initiator mode is used for the socket connection.
   */
  public static final int MODE_INITIATOR = 2;

  

   /**
    * Gets the serialized NFCID3. For NFCIP-1 TARGET
    * it returns NFCID3t and for INITIATOR it returns NFCID3i.
    * Length of this serialized ID is 10 bytes.
    *
    * @return byte[] that contains the serialized NFCID3
    */
  byte[] getUID();

  /**
   * Returns NFCIPConnection opening mode. This method can be used when
   * opening NFCIPConnection is done via NDEFMessage handler as MODE_TARGET
   * or via socket connection by ConnectionManager as MODE_INITIATOR.
   * MODE_TARGET is used when NFCIPConnection is
   * instantiated using PushRegistry functionality. 
   * MODE_INITIATOR is used when NFCIPConnection object is instantiated
   * via ConnectionManager.
   * <p>
   * When doing NFCIP-1 TARGET communication via ConnectionManager
   * call of this method results in return of MODE_INITIATOR.
   * <p>
   * When doing NFCIP-1 INITIATOR communication opened by PushRegistry
   * call of this method results in return of MODE_TARGET.
   *
   * @return int that contains value MODE_TARGET or MODE_INITIATOR
   */
  int getMode();
  
  /**
   * Sends data over an opened NFCIP-1 connection.
   *
   * @param data byte[] that contains the data that is sent. Shall not be larger than 64k bytes,
   * due to the limitation of maximum value of 'Maximum Information Unit Size', a parameter
   * exchanged between the NFCIP initiator and target during NFCIP-1 protocol activation. 
   * @throws  IOException if encounters any error during the opening of the connection.
   * @throws  ContactlessConnectionClosedException if connection is already closed
   * @throws  IllegalArgumentException if data.length exceeds 64k bytes.
   * 
   */
  void send(byte[] data)
  throws IOException, ContactlessException;
  
  /**
   * Receives data over an opened NFCIP-1 connection. 
   * Shall not return data larger than maximum value of 'Maximum Information Unit Size',
   * a parameter exchanged between the NFCIP initiator and target during
   * NFCIP-1 protocol activation. This maximum value of 'Maximum Information Unit Size' in a typical 
   * communication scenario in which a NFC phone is acting as initiator is byte[255].
   * <p>
   * This method blocks normally until the remotely sent byte array is
   * received using the underlying NFCIP-1 connection. Both the NFCIP TARGET
   * and INITIATOR sends are received with this method. 
   * <p>
   * Implementation of this method filters out all
   * technology specific NFC Forum defined commands and returns only data
   * that is sent using connection-based socket connection with
   * the target / initiator. In addition implementation of this method organizes information exchange and
   * routes possible data fragments transmitted using NFCIP-1 fragmentation
   * protocol into one contiguous data buffer.
   * <p>
   * Due to the current large implementation maximum buffer size the
   * behavior of most applications is accurately described like this:
   * 1. In case <code>receive()</code> method returns representative data
   * amount of data after one invocation all fragments have been received in the
   * straightforward manner returning without exception. 
   * 2. In case <code>receive()</code> method throws IOException it means the
   * reception of fragmented data was unsuccessful. See the description 
   * of IOException cases.
   *   
   * @return The data received. Shall not return more than the maximum size of 'Maximum Information Unit Size'
   * @throws  IOException if encounters any error during the reception. This includes any possible transmission errors
   * that the NFCIP-1 fragmentation protocol might encounter due to its reserved time slot.
   * @throws  ContactlessConnectionClosedException if connection is already closed
   */
  
  byte[] receive()
  throws IOException, ContactlessException;
}
