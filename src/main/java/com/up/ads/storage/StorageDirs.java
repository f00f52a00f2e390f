/*
 * Resolves the SDK's storage directories inside the app's private directory, creating each one on
 * access, and maps resource URLs to relative file names inside the resource directory. For http
 * and https URLs the name is the URL path. For other strings it is everything after the first
 * colon. The name then has ".." segments dropped and leading slashes or backslashes stripped, so
 * it resolves as a relative path.
 */
package com.up.ads.storage;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.strings2.ParamKeys;

import java.io.File;
import java.net.URL;

public class StorageDirs {
	// 应用专属目录，数据和资源均存储在该目录下
	
	private static File getBaseDir() {
		Context ctx = UPAdsSdk.getContext();
		File dir = ctx.getDir(ParamKeys.BASE_DIR_NAME, Context.MODE_PRIVATE);
		if(!dir.exists()) dir.mkdirs();
		return dir;
	}
	
	public static File getUnzipDir() {
		File dir = getBaseDir();
		dir = new File(dir, ParamKeys.UNZIP_DIR_NAME);
		if(!dir.exists()) dir.mkdirs();
		return dir;
	}
	
	public static File getResDir() {
		File dir = getBaseDir();
		dir = new File(dir, ParamKeys.RES_DIR_NAME);
		if(!dir.exists()) dir.mkdirs();
		return dir;
	}
	
	public static File getTempDir() {
		File dir = getBaseDir();
		dir = new File(dir, ParamKeys.TEMP_DIR_NAME);
		if(!dir.exists()) dir.mkdirs();
		return dir;
	}
	
	public static File getResFile(String url) {
		File file = getResDir();
		String localName = toLocalName(url);
		file = new File(file, localName);
		return file;
	}
	
	public static boolean isResFileExists(String url) {
		File file = getResFile(url);
		return file.exists();
	}
	
	protected static String toLocalName(String url) {
		String localName = url;
		if(url.startsWith(ParamKeys.HTTP_PREFIX) || url.startsWith(ParamKeys.HTTPS_PREFIX)){
			try{
				URL u=new URL(url);
				localName=u.getPath();
			}catch(Throwable e){
			}			
		}else{
			int pos = url.indexOf(":");
			if(pos >= 0) localName = url.substring(pos+1);
		}
		localName = removeParentSegments(localName);
		while(localName.startsWith("/")||localName.startsWith("\\")){
			localName=localName.substring(1);
		}
		return localName;
	}
	
	private static String removeParentSegments(String name) {
		if(!name.contains("..")) return name;
		// The limit of -1 keeps empty parts, so leading, doubled and trailing separators survive,
		// and every backslash comes back as '/'.
		String[] parts = name.split("[/\\\\]", -1);
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(String part : parts){
			if(part.equals("..")) continue;
			if(!first) sb.append('/');
			sb.append(part);
			first = false;
		}
		return sb.toString();
	}
	
}
