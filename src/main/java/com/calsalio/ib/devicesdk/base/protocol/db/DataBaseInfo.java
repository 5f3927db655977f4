/*
 * Shared constants: a version number of 10 and the ".db" file extension.
 */
package com.calsalio.ib.devicesdk.base.protocol.db;

public final class DataBaseInfo {
    public static final int VERSION = 10;
    public static final String EXTENSION = ".db";
}
