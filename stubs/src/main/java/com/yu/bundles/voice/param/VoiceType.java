/*
 * Stand-in for the voice recorder library's sample format (com.yu.bundles.voice), written from its
 * callers: the android.media.AudioFormat encoding a recording uses.
 */
package com.yu.bundles.voice.param;

import android.media.AudioFormat;

public enum VoiceType {
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT, 2);

    public final int encoding;
    public final int bytesPerSample;

    VoiceType(int encoding, int bytesPerSample) {
        this.encoding = encoding;
        this.bytesPerSample = bytesPerSample;
    }
}
