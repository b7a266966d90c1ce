/*
 * Declares a video project: the document it edits, its canvas width and height, its audio sample
 * rate and video encode quality, its root track group, and the name and directories it works in.
 * Implementations hold this state, and callers read and set it here.
 */
package com.taobao.taopai.business.project;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;

/**
 * A video project: its document (canvas, tracks), working directories and encoding settings.
 */
public interface Project {
    TixelDocument getDocument();

    int getWidth();

    int getHeight();

    int getAudioSampleRate();

    int getVideoEncodeQuality();

    void setVideoEncodeQuality(int quality);

    TrackGroup getRootTrack();

    void setRootTrack(TrackGroup rootTrack);

    String getProjectName();

    File getProjectDir();

    File getProjectCacheDir();

    void setProjectDir(File dir);

    boolean hasProjectDir();

    boolean setUpWorkspace();
}
