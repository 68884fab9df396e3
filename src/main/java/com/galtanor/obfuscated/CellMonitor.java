/*
 * Registers for signal-strength changes through the telephony service and, on each change, passes
 * the signal strength and the neighboring-cell list to the shared location logger. startMonitoring
 * must run before stopMonitoring, because it creates the listener and looks up the telephony
 * manager that stopMonitoring uses.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Scans for cells.
 */
public class CellMonitor {

  private Context context;
  private LocationLogger locationLogger;
  private TelephonyManager telephonyManager;
  private CellStateListener signalListener;

  public CellMonitor(Context appContext) {
    super();

    this.locationLogger = LocationLogger.getInstance();
    this.context = appContext;
  }

  public void startMonitoring() {
    signalListener = new CellStateListener();
    // The telephony manager is looked up here rather than in the constructor, so it and
    // signalListener exist only after monitoring has started.
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // listen for signal strength changes
    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    List<NeighboringCellInfo> neighboringCellInfos = telephonyManager.getNeighboringCellInfo();
    for (NeighboringCellInfo c : neighboringCellInfos) {
    }
  }

  public void stopMonitoring() {
    // LISTEN_NONE unregisters the listener instance that the latest startMonitoring registered.
    // Each startMonitoring call creates a new instance.
    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
  }

  private class CellStateListener extends PhoneStateListener {

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
      super.onSignalStrengthsChanged(signalStrength);

      // Each strength update also runs a new neighboring-cell query, so both records are logged
      // together for every update.
      locationLogger.logSignalStrength(signalStrength, telephonyManager);
      locationLogger.logNeighboringCells(telephonyManager.getNeighboringCellInfo());

      List<NeighboringCellInfo> neighboringCellInfos = telephonyManager.getNeighboringCellInfo();
      if (neighboringCellInfos.isEmpty()) {
      }
      for (NeighboringCellInfo nci : neighboringCellInfos) {
      }
    }
  }

}
