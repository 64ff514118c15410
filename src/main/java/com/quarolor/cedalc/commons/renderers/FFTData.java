package com.quarolor.cedalc.commons.renderers;

/**
 * Used to pass FFT data to the renderers.
 */
public class FFTData {
    /**
     * The constructor stores the caller's array itself, so later writes to that array show up in
     * the next render.
     */
    public byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
