package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

/**
 * 表示一个媒体文件源
 */
public interface AudioTrack extends Track {

    /**
     * Mute is kept separate from volume, so muting keeps the volume value for later.
     */
    void setMute(boolean isMute);

    boolean isMute();

    /**
     * 设置源的音量
     * @param volume 音量
     */
    void setVolume(float volume);

    /**
     * 取得源的音量
     * @return 音量
     */
    float getVolume();

    /**
     * 获取媒体源的本地路径
     * @return 资源路径, nullable
     */
    @Nullable String getPath();

    /**
     * 指定媒体源路径的资源路径
     * @param path 资源路径
     */
    void setPath(String path);

    /**
     * The start time is a frame position on the timeline, matching the parameter's name.
     */
    void setStartTime(float framePosition);

    float getStartTime();

    /**
     * 设置Element的时间变换参数
     */
    void setTimeEdit(@Nullable TimeEdit timeEdit);

    /**
     * 获取Element的时间变换参数
     */
    @Nullable TimeEdit getTimeEdit();
}
