package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * 表示一个动画/特效源
 *
 */
public interface StickerTrack extends Track {
    /**
     * 获取动画特效的本地路径
     * @return 资源路径, nullable
     */
    @Nullable String getPath();

    /**
     * 指定动画特效的本地路径
     * @param path 资源路径
     */
    void setPath(@Nullable String path);

    /**
     * 指定动画的本地路径
     * @param path 资源路径
     */
    void setPath(@Nullable File path);

}
