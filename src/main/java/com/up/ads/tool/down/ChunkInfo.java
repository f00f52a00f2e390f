package com.up.ads.tool.down;

/**
 * A byte range of a download, both ends included, and the number of the range.
 */
public class ChunkInfo {
	/**
	 * Example: start 0 and end 99 cover 100 bytes.
	 */
	public long start;
	public long end;
	public int id;

	public ChunkInfo(long start, long end, int id) {
		this.start = start;
		this.end = end;
		this.id = id;
	}
}
