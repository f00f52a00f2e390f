package com.up.ads.config;

/**
 * One of ConfigLoader's ten string tables; its parts come back empty (see EmptyStringTable).
 */
class SourceDelta extends EmptyStringTable {
}
