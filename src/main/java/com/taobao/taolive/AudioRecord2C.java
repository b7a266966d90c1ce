/*
 * Captures microphone PCM audio and passes each chunk to native code. open() builds an AudioRecord
 * and a direct ByteBuffer sized to the platform's minimum buffer. start() launches a thread that
 * reads into that buffer over and over and hands each chunk to the native onAudioFrame, along with
 * the pointer given at construction. Construction also tries to route input over Bluetooth SCO
 * when the device supports it outside a call. A receiver registered in open() stops SCO when the
 * headset or the SCO link disconnects. open, start, stop and close all lock on the class object,
 * so every instance shares one lock.
 */
package com.taobao.taolive;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.taobao.living.utils.TBLSLog;

import java.nio.ByteBuffer;

public class AudioRecord2C implements java.io.Serializable {

    private static final String TAG = "AudioRecord2C";
    private AudioRecord record_ = null;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private ByteBuffer record_buffer_ = null;
    /**
     * Opaque native handle from the constructor, passed back unchanged with every frame.
     */
    private long pointer_;
    private Thread record_thd_ = null;
    /**
     * Volatile because the record thread polls it while stop() clears it from another thread;
     * clearing it ends the read loop.
     */
    private volatile boolean started_ = false;
    private Context mContext_ = null;
    private AudioManager audioManager_ = null;
    private ScoBroadcastReceiver scoBroadcastReceiver = null;

    public AudioRecord2C(long pointer) {
        pointer_ = pointer;
        // The result is only logged, and the SCO setup below runs either way.
        boolean isBluetoothConnected = checkIsBluetoothConnected();
        TBLSLog.h(TAG, "checkIsBluetoothConnected: " + isBluetoothConnected) ;
        mContext_ = TaoLive.getGlobalContext();
        if (mContext_ != null) {
            try {
                scoBroadcastReceiver = new ScoBroadcastReceiver();
                audioManager_ = (AudioManager) mContext_.getSystemService(Context.AUDIO_SERVICE);
                // Without off-call SCO support, the manager and receiver are nulled, so the SCO
                // teardown in stop and close is skipped.
                if (!audioManager_.isBluetoothScoAvailableOffCall()) {
                    TBLSLog.e(TAG, "isBluetoothScoAvailableOffCall: not support");
                    scoBroadcastReceiver = null;
                    audioManager_ = null;
                    return;
                }
                // Sets normal mode, then starts SCO and turns SCO routing on; any exception is
                // only printed, and construction still completes.
                audioManager_.setMode(AudioManager.MODE_NORMAL);
                audioManager_.startBluetoothSco();
                audioManager_.setBluetoothScoOn(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkIsBluetoothConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) { // 蓝牙可用
            // Only the HEADSET profile is checked; an absent or disabled adapter counts as not
            // connected.
            int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            return (headset == BluetoothProfile.STATE_CONNECTED);
        } else {
            return false;
        }
    }

    private native void onAudioFrame(ByteBuffer audio_frame, int buf_size, long pointer);

    public int close() {
        TBLSLog.h(TAG, "close audio");
        // The class-wide lock is shared with open, start and stop, so teardown cannot interleave
        // with them.
        synchronized (AudioRecord2C.class) {
            try {
                // SCO is torn down only if it is still on, since stop() may already have turned it
                // off.
                if (audioManager_ != null && audioManager_.isBluetoothScoOn()) {
                    audioManager_.setBluetoothScoOn(false);
                    audioManager_.stopBluetoothSco();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (record_ != null) {
                record_.release();
            }
            record_ = null;
            record_buffer_ = null;
            // Unregistering and dropping the context happen once; a second close finds mContext_
            // null and skips them.
            if (mContext_ != null) {
                if (scoBroadcastReceiver != null) {
                    mContext_.unregisterReceiver(scoBroadcastReceiver);
                }
                scoBroadcastReceiver = null;
                mContext_ = null;
            }
        }
        return 0;
    }

    public int open(int sample_rate, int num_of_channels, int sample_size) {
        TBLSLog.h(TAG, "open audio, freq: " + sample_rate + ", channels: " + num_of_channels);
        synchronized (AudioRecord2C.class) {
            // The receiver is registered here rather than in the constructor, and close()
            // unregisters it.
            if (mContext_ != null) {
                IntentFilter scoFilter = new IntentFilter(
                        BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
                scoFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                scoFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
                scoFilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
                mContext_.registerReceiver(scoBroadcastReceiver, scoFilter);
            }
            // Any other channel count keeps the previous configuration, which starts as mono.
            if (num_of_channels == 1) {
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
            } else if (num_of_channels == 2) {
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            }

            // Any other sample size keeps the previous encoding, which starts as 16-bit.
            if (sample_size == 2) {
                audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            } else if (sample_size == 1) {
                audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
            }

            // This minimum size also sets how much each read returns. For example, 3840 bytes at
            // 16-bit mono is 1920 samples, or 40 ms at 48000 Hz.
            int record_buf_size = AudioRecord.getMinBufferSize(sample_rate, channelConfig,
                    audioEncoding);
            TBLSLog.h(TAG, "record_buf_size: " + record_buf_size);
            record_ = new AudioRecord(MediaRecorder.AudioSource.MIC, sample_rate, channelConfig,
                    audioEncoding, record_buf_size);
            // A direct buffer lets JNI code reach its memory by address when it is passed to
            // onAudioFrame.
            record_buffer_ = ByteBuffer.allocateDirect(record_buf_size);
        }
        return 0;
    }

    public int start() {
        synchronized (AudioRecord2C.class) {
            // Runs only after open() and while not running. started_ is set here, before the
            // thread starts.
            if (!started_ && record_ != null) {
                TBLSLog.h(TAG, "start audio");
                try {
                    // If startRecording throws IllegalStateException, started_ stays false and no
                    // thread is created, so start can be retried.
                    record_.startRecording();
                    started_ = true;
                    record_thd_ = new RecordThread();
                    record_thd_.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public int stop() {
        synchronized (AudioRecord2C.class) {
            if (started_ && record_ != null) {
                TBLSLog.h(TAG, "stop audio");
                // Cleared first so that the record loop exits after its current read.
                started_ = false;
                try {
                    if (audioManager_ != null && audioManager_.isBluetoothScoOn()) {
                        audioManager_.setBluetoothScoOn(false);
                        audioManager_.stopBluetoothSco();
                    }
                    // The recorder is stopped before the join, so the thread's pending read can
                    // return and the loop can then see started_ as false.
                    record_.stop();
                    // Waits for the record thread while still holding the class lock, so open or
                    // close cannot run until the last frame has been delivered.
                    record_thd_.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public class ScoBroadcastReceiver extends BroadcastReceiver {
        public ScoBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TBLSLog.h(TAG, "Audio SCO action: " + action);
            // Only a headset disconnect or an SCO disconnect does anything, which is to stop SCO;
            // every other action is just logged.
            if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    TBLSLog.h(TAG, "bluetooth connected!");
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    TBLSLog.h(TAG, "bluetooth disconnected!");
                    try {
                        audioManager_.stopBluetoothSco();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT")) {

            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)) {

            } else if (action.equals("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                int preState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
                if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    TBLSLog.h(TAG, "bluetooth disconnecteddd!");
                    try {
                        audioManager_.stopBluetoothSco();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This branch only logs.
                if (state == 1 && preState == 2) {
                    TBLSLog.h(TAG, "bluetooth connecteddd!");
                }
            }
        }

    }

    public class RecordThread extends Thread implements java.io.Serializable {
        @Override
        public void run() {
            // started_ is set to true by start() before this thread begins looping.
            if (started_) {
                while (started_) {
                    // Locks the thread object, not the class lock, so stop() can clear started_
                    // while a read is in progress.
                    synchronized (this) {
                        // read returns the number of bytes filled or a negative error code, and
                        // that value goes to native code unchanged as buf_size.
                        int ret = record_.read(record_buffer_, record_buffer_.capacity());
                        onAudioFrame(record_buffer_, ret, pointer_);
                    }
                }
            }
        }
    }
}
