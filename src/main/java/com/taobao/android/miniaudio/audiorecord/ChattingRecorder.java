/*
 * Wraps a MediaRecorder that records microphone audio as AAC in an ADTS stream to a chosen file.
 * While recording, it polls peak amplitude on a Handler to report a decibel level. Callers set the
 * output file and listeners, then call startRecording. The recorder's info callback invokes the
 * end listener, and stopRecording, releaseRecorder and stopPolling tear it down. The recording
 * flag turns true only after start succeeds and gates getAmplitude and releaseRecorder. The volume
 * loop reposts the shared pollTask, so stopPolling or a null recorder ends it.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class ChattingRecorder {
    public MediaRecorder recorder;
    public boolean recording = false;
    public File outputFile;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so polling and
     * volume callbacks run on that thread, which must have a Looper.
     */
    public final Handler handler = new Handler();
    public OnRecorderEndListener endListener;


    public ChattingRecorder() {
        initialize();
    }

    public final void initialize() {
        // 请在这里添加初始化代码

    }

    public OnVolumeChangeListener volumeListener;

    public Runnable pollTask = new Runnable() { // 定义时钟任务，用于定期轮询录音振幅
        @Override
        public void run() {
            pollVolume();
        }
    };

    // 参考振幅，用于计算分贝
    public int referenceAmplitude =1;


    //api
    /**
     * 获取当前录音振幅。
     * @return 当前振幅值
     */
    public int getAmplitude() { // 获取当前录音振幅，若未录音则返回0
        if (recording && recorder != null) {
            // getMaxAmplitude returns the peak since its previous call, so calling this also
            // resets the value pollVolume sees next.
            return recorder.getMaxAmplitude();
        }
        return 0;
    }

    public int pollIntervalMs = 100; // 定时轮询时间间隔，单位毫秒

    public File getOutputFile() { // 获取录音输出文件
        return outputFile;
    }

    public boolean isRecording() { // 检查录音状态
        return recording;
    }

    public void releaseRecorder() { // 释放录音器资源
        if (recorder != null) {
            // When the flag is false the MediaRecorder is only dropped, without stop or release.
            if (recording) {
                recorder.stop();
                recorder.release();
            }
            recorder = null;
        }
    }

    public void setOutputFile(File file) { // 设置录音输出文件
        outputFile = file;
    }

    public void setRecordEndListener(OnRecorderEndListener listener) { // 设置录音结束监听器
        this.endListener = listener;
    }

    public void setVolumeChangeListener(OnVolumeChangeListener listener) { // 设置音量变化监听器
        this.volumeListener = listener;
    }


    /**
     * 开始录音。
     */
    public void startRecording(int maxDuration) {
        // With no file set it returns silently and recording stays false.
        if (outputFile == null) {
            return;
        }

        try {
            // An existing MediaRecorder is reused and configured again; otherwise a new one is
            // made.
            if (recorder == null) {
                recorder = new MediaRecorder(); // 创建 MediaRecorder 实例
            }
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置音频源为麦克风

            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS); // 设置输出文件格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置音频编码器

            // 8000 Hz sampling and 8 * 8375 = 67000 bits per second encoding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                recorder.setAudioSamplingRate(8000);
                recorder.setAudioEncodingBitRate(8 * 8375);
            }

            recorder.setOutputFile(outputFile.getAbsolutePath()); // 设置输出文件路径
            // Seconds are converted to milliseconds; a value of 0 becomes 0, which MediaRecorder
            // treats as no duration limit.
            recorder.setMaxDuration(maxDuration * 1000); // 设置最大录音持续时间

            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    System.out.println("-------->播放结束了");

                 //监听到录制结束,停止录制
                    if (what == 800) {
                        // Only info code 800 reaches the end listener; other codes are ignored
                        // after the print.
                        if (endListener != null) {
                            endListener.onRecordEnd(); // 调用录音结束回调
                        }
                    }
                }
            });
            recorder.prepare(); // 准备录音
        } catch (IllegalStateException e) {
            // A failure during setup resets, releases and nulls the recorder and returns with
            // recording false, so the next start builds a fresh MediaRecorder.
            if (recorder != null) {
                recorder.reset(); // 重置 MediaRecorder
                recorder.release(); // 释放资源
                recorder = null;
            }
            e.printStackTrace();
            return;
        } catch (IOException e) {
            if (recorder != null) {
                recorder.reset(); // 重置 MediaRecorder
                recorder.release(); // 释放资源
                recorder = null;
            }
            e.printStackTrace();
            return;
        } catch (RuntimeException e) {// 防止某些手机麦克风为例异常
            try {
                if (recorder != null) {
                    recorder.reset();
                    recorder.release();
                }

            } catch (RuntimeException e1) {

            } finally {
                recorder = null;
            }

            e.printStackTrace();
            return;
        }

        try {
            if (recorder != null) {
                recorder.start(); // 开始录音
                // The first poll runs immediately and then reposts itself every pollIntervalMs.
                pollVolume(); // 开始时钟轮询，用于获取录音振幅
            }
        } catch (RuntimeException e) {
            try {
                if (null != recorder) {
                    recorder.reset();
                    recorder.release();
                }

            } catch (RuntimeException e1) {

            } finally {
                recorder = null;
            }
            return;
        }

        // Reached only when start succeeded, so a failed start never sets the flag.
        recording = true;
    }


    /**
     * 停止录音。
     */
    public void stopRecording() { // 停止录音
        if (recorder != null) {
            try {
                // stop can throw when little or no audio was captured; the finally still releases
                // the recorder.
                recorder.stop(); // 停止录音
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                recorder.release(); // 释放资源
                recorder = null;
            }
        }
        // Cleared even when no recorder was held.
        recording = false;
    }

    /**
     * 停止时钟轮询。
     */
    public void stopPolling() { // 停止时钟轮询
        handler.removeCallbacks(pollTask); // 移除定时任务
    }

    public void pollVolume() { // 轮询录音振幅
        if (recorder == null) { // 若 MediaRecorder 为空则返回
            return;
        }

        try {
            // With referenceAmplitude 1, a peak of 1000 gives ratio 1000 and 20 * log10(1000) = 60
            // dB. Peaks of 0 or 1 send no callback but still repost the poll.
            double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude; // 计算振幅与参考振幅的比值
            double db = 0; // 分贝值
            if (ratio > 1) {
                db = 20 * Math.log10(ratio); // 计算分贝值
                if (volumeListener != null) {
                    volumeListener.onVolumeChange(db); // 调用音量变化监听器
                }
            }

            // Reposting continues until stopPolling removes the task or a later run finds the
            // recorder null.
            handler.postDelayed(pollTask, pollIntervalMs); // 设置下次轮询时间
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 监听器接口

    public interface OnRecorderEndListener { // 录音结束监听器接口
        void onRecordEnd(); // 录音结束回调方法
    }

    public interface OnVolumeChangeListener { // 音量变化监听器接口
        void onVolumeChange(double db); // 音量变化回调方法
    }

}
