/*
 * Stand-in for the voice recorder library's recording parameters (com.yu.bundles.voice), written
 * from its callers: sample rate and input channel layout for android.media.AudioRecord.
 */
package com.yu.bundles.voice.param.record;

import android.media.AudioFormat;

public class AudioRecordParam {

    public enum AudioInChannel {
        CHANNEL_IN_MONO(AudioFormat.CHANNEL_IN_MONO, 1);

        public final int channelConfig;
        public final int channelCount;

        AudioInChannel(int channelConfig, int channelCount) {
            this.channelConfig = channelConfig;
            this.channelCount = channelCount;
        }
    }

    public final int sampleRate;
    public final AudioInChannel channel;

    public AudioRecordParam(int sampleRate, AudioInChannel channel) {
        this.sampleRate = sampleRate;
        this.channel = channel;
    }
}
