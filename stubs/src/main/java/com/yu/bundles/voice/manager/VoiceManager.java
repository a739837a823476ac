/*
 * Stand-in for the voice recorder library's entry point (com.yu.bundles.voice), written from its
 * callers: hands out a recorder that captures PCM with android.media.AudioRecord.
 */
package com.yu.bundles.voice.manager;

import android.content.Context;

import com.yu.bundles.voice.param.VoiceType;
import com.yu.bundles.voice.param.record.AudioRecordParam;
import com.yu.bundles.voice.record.PcmRecorder;
import com.yu.bundles.voice.record.RecordAPI;

public final class VoiceManager {

    private final Context mContext;

    private VoiceManager(Context context) {
        mContext = context;
    }

    public static VoiceManager with(Context context) {
        return new VoiceManager(context);
    }

    public RecordAPI getRecordAPI(VoiceType type, AudioRecordParam param) {
        return new PcmRecorder(mContext.getMainLooper(), type, param);
    }
}
