/*
 * Base addresses for the share link and the shortening service NetworkIO calls.
 */
package com.normeza.taimur.share.ids.utils;

public class MyAppInternalConstants {

	public static final String SHARE_IDS_DOMAIN = "https://ecard-share.example";
	public static final String TINY_URL_LINK = "https://tinyurl.com";
}
