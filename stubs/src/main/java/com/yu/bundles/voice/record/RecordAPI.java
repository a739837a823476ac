/*
 * Stand-in for the voice recorder library's recorder interface (com.yu.bundles.voice), written from
 * its callers: record to a file until stopped (kept) or cancelled (deleted).
 */
package com.yu.bundles.voice.record;

public interface RecordAPI {

    void startRecord(String filePath, RecordListener listener);

    /** Ends the recording and keeps the file (onFinishRecord follows). */
    void stopRecord();

    /** Ends the recording and deletes the file (onCancel follows); nothing happens when idle. */
    void cancelRecord();

    /** True from startRecord until stopRecord, cancelRecord or a recording error. */
    boolean isRecording();
}
