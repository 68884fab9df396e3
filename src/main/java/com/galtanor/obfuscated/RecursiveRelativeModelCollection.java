/*
 * Gives each band its own recursive bias model, so each band's filtered slope evolves separately.
 * The most recently constructed instance is kept in a static field.
 */
package com.galtanor.obfuscated;

public class RecursiveRelativeModelCollection implements RadioBiasModelCollection {

    public RecursiveBiasModel radioBiasModel24Ghz = new RecursiveBiasModel();
    public RecursiveBiasModel radioBiasModel5Ghz = new RecursiveBiasModel();
    public RecursiveBiasModel radioBiasModelGenericBle = new RecursiveBiasModel();
    public RecursiveBiasModel radioBiasModelIbeaconBle = new RecursiveBiasModel();
    /**
     * This field is shared by every calculator in the class loader, and each new collection
     * overwrites it.
     */
    public static RecursiveRelativeModelCollection lastInstance = null;

    public RecursiveRelativeModelCollection() {
        lastInstance = this;
    }

    @Override
    public RadioBiasModel get24GhzModel() {
        return radioBiasModel24Ghz;
    }

    @Override
    public RadioBiasModel get5GhzModel() {
        return radioBiasModel5Ghz;
    }

    @Override
    public RadioBiasModel getIbeaconModel() {
        return radioBiasModelIbeaconBle;
    }

    @Override
    public RadioBiasModel getGenericBleModel() {
        return radioBiasModelGenericBle;
    }

    @Override
    public String toString() {
        return "RadioBiasModelCollectionRecursiveRelative{" +
                "radioBiasModel24Ghz=" + radioBiasModel24Ghz +
                ", radioBiasModel5Ghz=" + radioBiasModel5Ghz +
                ", radioBiasModelGenericBle=" + radioBiasModelGenericBle +
                ", radioBiasModelIbeaconBle=" + radioBiasModelIbeaconBle +
                '}';
    }
}
