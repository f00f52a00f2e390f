package com.up.ads.tool.down;

import com.up.ads.tool.utils.FileReadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of one download: its size and ranges with the bytes done in each, kept beside the
 * file being written (savePath + ".state") so that a later run can resume it.
 */
public class DownloadConnection {
	private final File stateFile;
	private long totalSize;
	private final List<long[]> ranges = new ArrayList<>();
	/** True when a saved state was found: the download resumes. */
	public boolean resumable;

	public DownloadConnection(String url, String savePath) {
		stateFile = new File(savePath + ".state");
		String state = FileReadUtil.readFileAsText(stateFile);
		// A state whose file is gone is ignored and the download starts over.
		if (state != null && new File(savePath).exists()) {
			// First line is the total size, then one "start,end,done" line per range, e.g.
			// "1000\n0,499,200\n500,999,0".
			String[] lines = state.trim().split("\n");
			// A state file that does not parse throws NumberFormatException from the constructor.
			totalSize = Long.parseLong(lines[0]);
			for (int i = 1; i < lines.length; i++) {
				String[] parts = lines[i].split(",");
				ranges.add(new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2])});
			}
			resumable = true;
		}
	}

	public void setFileSize(long size) {
		totalSize = size;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public synchronized void addRange(long start, long end, int id) {
		// Inserted at index id, so ranges must be added in order 0, 1, 2…; a gap throws
		// IndexOutOfBoundsException.
		ranges.add(id, new long[]{start, end, 0});
	}

	public int getThreadCount() {
		return ranges.size();
	}

	/**
	 * What is left of range i.
	 */
	public synchronized ChunkInfo getRange(int i) {
		long[] range = ranges.get(i);
		// Example: range 0–499 with 200 bytes done gives ChunkInfo(200, 499, 0).
		return new ChunkInfo(range[0] + range[2], range[1], i);
	}

	public synchronized void addBytes(long count, int id) {
		ranges.get(id)[2] += count;
	}

	public synchronized long getDownloadedSize() {
		long done = 0;
		for (long[] range : ranges) {
			done += range[2];
		}
		return done;
	}

	public boolean isComplete() {
		// With the size unknown (0), a download never counts as complete.
		return totalSize > 0 && getDownloadedSize() >= totalSize;
	}

	public synchronized void save() {
		StringBuilder state = new StringBuilder().append(totalSize).append('\n');
		for (long[] range : ranges) {
			state.append(range[0]).append(',').append(range[1]).append(',').append(range[2]).append('\n');
		}
		stateFile.getParentFile().mkdirs();
		FileReadUtil.saveFileAsText(state.toString(), stateFile);
	}

	/**
	 * The download is over: its state is dropped.
	 */
	public void finish() {
		// Deletes only the state; the downloaded file stays.
		stateFile.delete();
	}
}
