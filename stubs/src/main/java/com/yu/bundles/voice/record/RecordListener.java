/*
 * Stand-in for the voice recorder library's listener (com.yu.bundles.voice), written from its
 * callers. onStart, onFinishRecord, onCancel and onError arrive on the main thread; onRecordBytes and
 * onAmplitudeChanged arrive on the recording thread for each chunk read.
 */
package com.yu.bundles.voice.record;

public interface RecordListener {

    void onStart();

    /** A chunk just written to the file; the array is reused for the next chunk. */
    void onRecordBytes(byte[] audioData, int length, int sequence);

    /** Peak absolute sample value (0..32767) of the last chunk. */
    void onAmplitudeChanged(int amplitude);

    /** @param duration length of the recorded audio in milliseconds */
    void onFinishRecord(long duration, String filePath);

    void onCancel();

    void onError(Exception e);
}
