/*
 * Hands out one DeviationBiasModel for every band; that model keeps no state, so all bands are
 * scored alike and nothing carries over between them.
 */
package com.galtanor.obfuscated;

public class StandardModelCollection implements RadioBiasModelCollection {
    private RadioBiasModel radioBiasModelStandard = new DeviationBiasModel();

    @Override
    public RadioBiasModel get24GhzModel() {
        return radioBiasModelStandard;
    }

    @Override
    public RadioBiasModel get5GhzModel() {
        return radioBiasModelStandard;
    }

    @Override
    public RadioBiasModel getIbeaconModel() {
        return radioBiasModelStandard;
    }

    @Override
    public RadioBiasModel getGenericBleModel() {
        return radioBiasModelStandard;
    }

    @Override
    public String toString() {
        return "RadioBiasModelCollectionStandard{" +
                "radioBiasModelStandard=" + radioBiasModelStandard +
                '}';
    }
}
