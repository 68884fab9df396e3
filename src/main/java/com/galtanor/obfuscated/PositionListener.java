package com.galtanor.obfuscated;

/**
 * Receives a position fix.
 */
public interface PositionListener {

  /**
   * Is called when a position is received.
   * @param location The position.
   */
  public void onPosition(Copyable location);

}
