package com.epson.pulsenseview.view.meter.renderer;

/**
 * Preprocess effect
 *
 */
public abstract class EffectRenderer$PreEffect extends EffectRenderer$Effect {

    /**
     * Constructor
     *
     * @param identifier Effect identifier
     */
    public EffectRenderer$PreEffect(String identifier) {
        // EffectClip is a pre effect, and EffectRenderer reads its rectangle to size the buffer.
        super(identifier);
    }
}
