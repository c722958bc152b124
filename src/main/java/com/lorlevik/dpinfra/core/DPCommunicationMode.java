/*
 * Holds the two string values, "Sync" and "Async", that name a communication mode.
 */
package com.lorlevik.dpinfra.core;

public interface DPCommunicationMode {

  public static final String SYNC_MODE = "Sync";
  public static final String ASYNC_MODE = "Async";
}
