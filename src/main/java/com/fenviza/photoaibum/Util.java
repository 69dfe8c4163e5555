package com.fenviza.photoaibum;

public class Util {
	
	/**
	 * 若有父级，获取父级目录名
	 * @param url /mnt/sdcard/baohe/cloth.png
	 * @return baohe
	 */
	public static String getDir(String url) {
		// A url with no '/' makes lastIndexOf return -1, and substring then throws.
		String dir = url.substring(0, url.lastIndexOf('/'));
		return dir.substring(dir.lastIndexOf('/') + 1,dir.length());
		
	}
}
