/*
 * Stand-in for the voice recorder library's PCM recorder (com.yu.bundles.voice), written from its
 * callers: reads raw PCM from android.media.AudioRecord (microphone) on a worker thread and writes it
 * to the file. Reading is paced to real time, since a read that does not block (as on the JVM host)
 * would otherwise fill the disk.
 */
package com.yu.bundles.voice.record;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.yu.bundles.voice.param.VoiceType;
import com.yu.bundles.voice.param.record.AudioRecordParam;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PcmRecorder implements RecordAPI {

    /** One recording; the flags are written by the caller's thread and read by the worker. */
    private static final class Session {
        final String path;
        final RecordListener listener;
        volatile boolean stopped;
        volatile boolean cancelled;
        volatile boolean failed;

        Session(String path, RecordListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final Handler mMainHandler;
    private final VoiceType mType;
    private final AudioRecordParam mParam;
    private Session mSession;
    private Thread mWorker;

    public PcmRecorder(Looper mainLooper, VoiceType type, AudioRecordParam param) {
        mMainHandler = new Handler(mainLooper);
        mType = type;
        mParam = param;
    }

    @Override
    public synchronized void startRecord(String filePath, RecordListener listener) {
        if (isRecording()) {
            cancelRecord();
        }
        if (mWorker != null) {
            // The previous recording may still be closing or deleting the same file.
            try {
                mWorker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Session session = new Session(filePath, listener);
        mSession = session;
        mWorker = new Thread(() -> record(session), "PcmRecorder");
        mWorker.start();
    }

    @Override
    public synchronized void stopRecord() {
        if (isRecording()) {
            mSession.stopped = true;
        }
    }

    @Override
    public synchronized void cancelRecord() {
        if (isRecording()) {
            mSession.cancelled = true;
            mSession.stopped = true;
        }
    }

    @Override
    public synchronized boolean isRecording() {
        return mSession != null && !mSession.stopped && !mSession.failed;
    }

    private void record(Session s) {
        int channelConfig = mParam.channel.channelConfig;
        int bytesPerSecond = mParam.sampleRate * mParam.channel.channelCount * mType.bytesPerSample;
        long written = 0;
        AudioRecord audioRecord = null;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(s.path))) {
            int minBuffer = AudioRecord.getMinBufferSize(mParam.sampleRate, channelConfig, mType.encoding);
            if (minBuffer <= 0) {
                throw new IOException("Unsupported recording parameters: " + minBuffer);
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mParam.sampleRate, channelConfig,
                    mType.encoding, minBuffer * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("AudioRecord could not be initialised");
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IOException("AudioRecord did not start");
            }
            mMainHandler.post(s.listener::onStart);
            byte[] buffer = new byte[minBuffer];
            long startNanos = System.nanoTime();
            while (!s.stopped) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("AudioRecord.read failed: " + read);
                }
                if (read > 0) {
                    out.write(buffer, 0, read);
                    written += read;
                }
                long aheadMs = written * 1000 / bytesPerSecond - (System.nanoTime() - startNanos) / 1_000_000;
                if (read == 0 || aheadMs > 0) {
                    Thread.sleep(Math.max(10, Math.min(aheadMs, 50)));
                }
            }
        } catch (Exception e) {
            s.failed = true;
            new File(s.path).delete();
            mMainHandler.post(() -> s.listener.onError(e));
            return;
        } finally {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }
        if (s.cancelled) {
            new File(s.path).delete();
            mMainHandler.post(s.listener::onCancel);
        } else {
            long duration = written * 1000 / bytesPerSecond;
            mMainHandler.post(() -> s.listener.onFinishRecord(duration, s.path));
        }
    }
}
