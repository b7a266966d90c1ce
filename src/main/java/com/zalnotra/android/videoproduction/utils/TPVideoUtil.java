/*
 * Reads audio sample rates and video duration from media files with MediaExtractor, and offers two
 * path-level checks on video files. Each extractor-based method starts from a default (44100 Hz or
 * 0) and returns it unchanged when the source cannot be read or no suitable track value is found.
 * The rename helper matches a target name against a folder's files by prefix.
 */
package com.zalnotra.android.videoproduction.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class TPVideoUtil {
    @RequiresApi(api = 16)
    public static int getMp3SampleRate(String path){
        int sampleRate = 44100;
        if(TextUtils.isEmpty(path)) return sampleRate;

        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            int audioTrack = 0;
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(audioTrack);
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mediaExtractor.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampleRate;
    }

    @RequiresApi(api = 16)
    public static int getPcmSampleRate(String path){
        int sampleRate = 44100;
        if(TextUtils.isEmpty(path)) return sampleRate;

        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 获取音频轨道
        for (int index = 0; index < mediaExtractor.getTrackCount(); ++index) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            // 音频轨
            if (mime.startsWith("audio/")) {
                mediaExtractor.selectTrack(index);
                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                break;
            }
        }
        mediaExtractor.release();
        return sampleRate;
    }

    /**
     * Returns KEY_DURATION of the first video track that carries it, in the microseconds
     * MediaFormat uses. Returns 0 when the source cannot be opened or no video track has a
     * duration.
     */
    public static long getVideoDuration(String path){
        long duration = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            mediaExtractor.release();
            return duration;
        }
        for (int index = 0; index < mediaExtractor.getTrackCount(); ++index) {
            MediaFormat videoFormat = mediaExtractor.getTrackFormat(index);
            String mime = videoFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/") && videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                duration = videoFormat.getLong(MediaFormat.KEY_DURATION);
                break;
            }
        }
        mediaExtractor.release();
        return duration;
    }

    @Deprecated
    public static boolean renameVideoFile(String dirPath ,String destVideoPath) {
        if(destVideoPath == null) return false;
        File dir = new File(dirPath);
        final File fileName = new File(destVideoPath);

        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(fileName.getName().substring(0, fileName.getName().length() - 4)) ? true : false;
            }
        });

        if(null != files && files.length == 1){
            File videoFile = files[0];
            return videoFile.renameTo(fileName);
        }
        return false;
    }

    /**
     * True only for a non-empty path naming something that exists and that the process can read.
     */
    public static boolean videoIsReadable(String srcVideoPath) {
        if(TextUtils.isEmpty(srcVideoPath)) return false;
        File srcVideo = new File(srcVideoPath);
        return srcVideo.exists() && srcVideo.canRead();
    }
}
