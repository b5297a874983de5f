/*
 * Holds one entry of the model choice list: the label it shows through toString, the id
 * PairedModelAdapter uses as the item id, and an image resource.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

/**
 * モデル選択リスト項目
 */
@SuppressWarnings("SpellCheckingInspection")
final class ModelItem {
    public ModelItem(PairingFragment _owner, CharSequence _label, int _id, int _imageRes) {
        owner = _owner;
        label = _label;
        id = _id;
        imageRes = _imageRes;
    }

    final PairingFragment owner;
    private final CharSequence label;
    final int id;
    final int imageRes;

    @Override
    public final String toString() {
        return label.toString();
    }
}
