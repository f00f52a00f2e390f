/*
 * Holds the device, user and build identifiers that are sent with each batch as its basic_id
 * object.
 */
package com.up.ads.report2;

class ReportHeader {
	
	String channelCode;
	String openId;
	String deviceId;
    String androidId;
    String deviceSerial;
    String buildDisplay;
    String brand;
    String model;
    String manufacturer;
    String screenSize;
    String sdkVersion;
	String userId;

    String extraA;
    String extraB;

}
