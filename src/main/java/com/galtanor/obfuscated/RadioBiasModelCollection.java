/*
 * Supplies the bias model for each of the four radio bands; several bands may share one model.
 */
package com.galtanor.obfuscated;

public interface RadioBiasModelCollection {
    RadioBiasModel get24GhzModel();
    RadioBiasModel get5GhzModel();
    RadioBiasModel getIbeaconModel();
    RadioBiasModel getGenericBleModel();
}
