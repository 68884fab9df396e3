/*
 * Returns one stateless StandardBiasModel for every band, so all bands are scored the same way and
 * nothing carries over between them.
 */
package com.galtanor.obfuscated;

public class RelativeModelCollection implements RadioBiasModelCollection {
    private RadioBiasModel radioBiasModel = new StandardBiasModel();

    @Override
    public RadioBiasModel get24GhzModel() {
        return radioBiasModel;
    }

    @Override
    public RadioBiasModel get5GhzModel() {
        return radioBiasModel;
    }

    @Override
    public RadioBiasModel getIbeaconModel() {
        return radioBiasModel;
    }

    @Override
    public RadioBiasModel getGenericBleModel() {
        return radioBiasModel;
    }

    @Override
    public String toString() {
        return "RadioBiasModelCollectionRelative{" +
                "radioBiasModel=" + radioBiasModel +
                '}';
    }
}
