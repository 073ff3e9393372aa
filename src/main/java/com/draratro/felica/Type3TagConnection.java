package com.draratro.felica;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TagConnection;

/**
 * The Type3TagConnection is an interface which provides method to be used
 * for communicating with all Type3Tag products.
 */
public interface Type3TagConnection extends TagConnection  {
  
  /**
   * Selects a System Code specified by argument as the current System Code.
   * The initial value of the Current System Code is <code>0xFFFF</code>.
   * 
   * @param systemCode to select as the current System Code.
   * @throws IllegalArgumentException in case system code is invalid
   * 
   * @throws ContactlessException  if failed due to some specific cases, such as the specified argument is out of the range.
   */
  void select(int systemCode)
  throws IllegalArgumentException, ContactlessException ;
  
  
  /**
   * Returns a current System Code value.
   * If <code>select()</code> was not executed before, the method returns 0xFFFF that is the initial value of the current System Code.
   * 
   * @return int containing the value of the current System Code
   * @throws ContactlessException if failed due to some specific cases.
   *  
   */
  int getSystemCode()
 throws ContactlessException;
  
  
  /**
   * Gets the IDm of the tag.
   * 
   * @return byte[] containing the 8-bytes IDm of the tag.
   */
  byte[] getIDm();
  /**
   * Gets the IC Code of the tag.
   * 
   * @return 0x00 to 0xFD in case FeliCa otherwise 0xFE value indicating MobileFeliCa. 
   */	  
  int getICCode();
  
  
  /**
   * Reads a data segment specified by block numbers in the <code>blockList</code>
   * parameter from the addressed service specified in the <code>serviceCode</code>.
   * The <code>blockList</code> specifies elements of an array, and each element corresponds to an 
   * addressed block. Each element has two-byte block list element size.
   * 
   * To specify the addressed block in a range from service code 
   * service(Format of Block List Element@Size field show number of service) to service code service + 341(Block Number shows number of service すべて Block List Element@Size field).
   * 
   * @param serviceCode can be obtained from Service Code List included in an NDEF File.
   * @param blockList denotes block list elements to read.
   * 
   * @return the returned block data
   * @throws IllegalArgumentException in case <code>blockList</code> is null or contains negative value
   * @throws ContactlessException if failed due to some specific cases.
   */  
  byte[] check(int serviceCode, int[] blockList)
  throws IllegalArgumentException, ContactlessException;
  
  /**
   * Writes a data segment to the addressed block.
   * The <code>blockList</code> specifies elements of an array, and each element corresponds to an 
   * addressed block. Each element has two-byte block list element size.
   * The data segment is two-dimensional array from which dimensions are same as <code>blockList</code> and the length of the <code>data</code> is 16*length of blockList.
   * The data is copied row by row so '(i+1)'th row's first byte must follow the last byte of 'i'th row.
   * 
   * To specify the addressed block in a range from service code 
   * service(Format of Block List Element@Size field show number of service) to service code service + 341(Block Number shows number of service すべて Block List Element@Size field).
   * 
   * @param serviceCode can be obtained from Service Code List included in an NDEF File.
   * @param blockList denotes block list elements to write.
   * @param data to be written to the specified blocks. 
   * 
   * @throws IllegalArgumentException in case <code>blockList</code> is null or lengths of <code>blockList</code> and <code>data</code> don't match
   * @throws ContactlessException if failed due to some specific cases.
   */  
  void update(int serviceCode, int[] blockList, byte[] data)
  throws IllegalArgumentException, ContactlessException;
  
  /**
   * Sends the command bytes to the tag and receive the response that tag sent back.
   * This function provides direct commands access to Type3 tag.
   * <b>Please note that you must use standard defined specification of Type3 tag otherwise it may break specification or unexpected response.</b>
   * 
   * @param command denotes any command byte in byte array
   * 
   * @return byte array which contains response data
   * @throws IllegalArgumentException in case <code>command</code> is null
   * @throws ContactlessException if failed due to some specific cases.
   */  
  byte[] through(byte[] command)
  throws ContactlessException, IllegalArgumentException;  
}
