package com.up.ads.tool.down;

/**
 * One file to download: where from, where to, its size and md5, and who hears the outcome.
 */
public class ResQuest {
	/**
	 * All fields are public and unchecked; callers fill them directly.
	 */
	public String url;
	public String md5;
	public String savepath;
	public long fileSize;
	public int retryTimes;
	public DownQueue.DownCallback processCallback;
}
