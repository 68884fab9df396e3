package com.galtanor.obfuscated;

import java.util.List;

/**
 * Receiver for scan results.
 */
public interface ScanResultListener {

  /**
   * Receives the scan results collected during a scan cycle.
   * 
   * @param results a list of results
   */
  public void onScanResults(List<BeaconData> results);

}
