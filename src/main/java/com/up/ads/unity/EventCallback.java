/*
 * Receives each ad event as its name, message text and place id.
 */
package com.up.ads.unity;

public interface EventCallback {
	public void onEvent(String event, String data, String cpPlaceId);
}
