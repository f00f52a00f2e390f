package com.up.ads.report2;

/**
 * A single event. Every string is non-null when it is built by OnlineReporter.
 */
class ReportBody {
	
	String eventId; // event
	String affInfo; // affectedInfo
	String adId; //place;
	String reqId; // requestId
	String message;
	long timestamp;

}
