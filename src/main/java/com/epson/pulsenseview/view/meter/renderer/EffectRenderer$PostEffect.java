package com.epson.pulsenseview.view.meter.renderer;

/**
 * Post process effect
 *
 */
public abstract class EffectRenderer$PostEffect extends EffectRenderer$Effect {

    /**
     * Constructor
     *
     * @param identifier Effect identifier
     */
    public EffectRenderer$PostEffect(String identifier) {
        // EffectRenderer.doDraw applies these after the content is drawn into the buffer.
        super(identifier);
    }
}
