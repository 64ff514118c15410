/*
 * Holds one buffer of audio bytes, passed to a renderer's audio rendering path.
 */
package com.quarolor.cedalc.commons.renderers;

public class AudioData {
    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
