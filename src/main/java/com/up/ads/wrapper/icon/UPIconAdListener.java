/*
 * Callbacks that UPIconAdWrapper fires for load success or failure, click and display.
 */
package com.up.ads.wrapper.icon;

/**
 * 悬浮（icon）单独接口。
 */
public interface UPIconAdListener {
	void onLoadSuccessed();

	void onLoadFailed();

	void onClicked();

	void onDisplayed();
}
