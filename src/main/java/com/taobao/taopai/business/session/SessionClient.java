/*
 * Declares the session handle that holds a Project, reports whether the session is broken, and
 * follows the host's start, resume, pause and stop calls. Its close is narrowed to throw no
 * checked exception. It can also write its state into an Intent or a Bundle.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;

import java.io.Closeable;
import java.util.Map;

public interface SessionClient extends Closeable {

    boolean isBroken();

    String getId();

    void setProject(@NonNull Project project);

    Project getProject();

    /**
     * 当项目有被修改需要重新编译或其他操作时调用
     * @deprecated 弃用
     */
    @Deprecated
    void notifyTimelineChanged();

    SessionBootstrap getBootstrap();

    void initialize();

    void initialize(Intent intent);

    @Override
    void close();

    void onStart();

    void onResume();

    void onStop();

    void onPause();

    void setVideoInfo(int width, int height, int bitrate);

    void setBizInfo(Map<String, String> bizInfo);

    void setSubMission(SubMission subMission);

    void fillSessionData(Intent intent);

    void fillSessionData(Bundle outState);
}
