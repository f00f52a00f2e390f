/*
 * Three event priorities, each holding an int from 3 (high) to 1 (low).
 */
package com.up.ads.event;

public enum EventLevel {

    ALYEventLevel_High_Prority(3),

    ALYEventLevel_Mid_Prority(2),

    ALYEventLevel_Low_Prority(1);

    private int value;

    private EventLevel(int value) {
        this.value = value;
    }
}
