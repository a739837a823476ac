/*
 * Stand-in for the voice recorder library's listener (com.yu.bundles.voice), written from its
 * callers. PcmRecorder calls onStart, onFinishRecord, onCancel and onError on the main thread; the
 * app's per-chunk and amplitude handlers are empty, so it never calls them.
 */
package com.yu.bundles.voice.record;

public interface RecordListener {

    void onStart();

    void onRecordBytes(byte[] audioData, int length, int sequence);

    void onAmplitudeChanged(int amplitude);

    /** @param duration length of the recorded audio in milliseconds */
    void onFinishRecord(long duration, String filePath);

    void onCancel();

    void onError(Exception e);
}
