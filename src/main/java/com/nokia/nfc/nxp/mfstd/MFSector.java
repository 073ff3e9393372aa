package com.nokia.nfc.nxp.mfstd;

public interface MFSector extends MFDataArea {

	/**
	 * @return sector index
	 */
	public abstract int getSectorIndex();

	/**
	 * @return number of blocks in sector
	 */
	public abstract int getBlockCount();

	/**
		 * Gets the block by the index.
		 * 
		 * @param index
		 *            of the needed block
		 * @return block instance of the sector
		 */
	public abstract MFBlock getBlock(int index);

	/**
	 * Returns the trailer block of this sector, the one holding its keys and access bits.
	 */
	public abstract MFSectorTrailer getSectorTrailer();

}
