/*
 * Holds one session's id and project and carries them between screens in a Bundle. getProject
 * creates the project lazily when none exists, with a new random id and a working directory under
 * cache/taopai/<id>. fillSessionData writes the id plus the project's own data. restore reads back
 * the id, document and root track, passing null for a missing or foreign document. Lifecycle calls
 * do nothing, and close only marks the session broken.
 */
package support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.nle.DefaultProject;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import host.ContextHost;

/**
 * One video session: an id, a project (a document of tracks) with its working directory under
 * the app's cache, and the session data that carries the project from screen to screen
 * (fillSessionData, then initialize with the intent or saved state).
 */
public class DefaultSessionClient implements SessionClient, ContextHost {
    /**
     * Bundle keys read by restore; fillSessionData writes the id itself, and the other two are
     * expected from the project's own session data.
     */
    static final String KEY_SESSION_ID = "taopai_session_id";
    static final String KEY_DOCUMENT = "taopai_document";
    static final String KEY_ROOT_TRACK = "taopai_root_track";

    private final Context context;
    private final SessionBootstrap bootstrap;
    private String id;
    private Project project;
    private final Map<String, String> bizInfo = new HashMap<>();
    private SubMission subMission;
    /**
     * Width, height and bitrate, all zero until setVideoInfo.
     */
    private int[] videoInfo = new int[3];
    private boolean closed;

    DefaultSessionClient(Context context, SessionBootstrap bootstrap, Bundle savedState) {
        this.context = context;
        this.bootstrap = bootstrap;
        // Restores only when the saved state has an id; otherwise the project is made lazily.
        if (savedState != null && savedState.containsKey(KEY_SESSION_ID)) {
            restore(savedState);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isBroken() {
        return closed;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setProject(@NonNull Project project) {
        this.project = project;
    }

    @Override
    public Project getProject() {
        if (project == null) {
            // Lazy creation with a random id, so the first getProject call fixes the session id.
            setUp(null, null);
        }
        return project;
    }

    @Override
    public void notifyTimelineChanged() {
    }

    @Override
    public SessionBootstrap getBootstrap() {
        return bootstrap;
    }

    @Override
    public void initialize() {
        getProject();
    }

    /**
     * Takes the session's project from the intent's session data, or starts a new one, unless it
     * already has one.
     */
    @Override
    public void initialize(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        // Extras are used only when no project exists yet, and a project already present is kept.
        // Extras without an id still go through restore, which then makes a random id.
        if (extras != null && project == null) {
            restore(extras);
        } else {
            initialize();
        }
    }

    private void restore(Bundle data) {
        Serializable document = data.getSerializable(KEY_DOCUMENT);
        Serializable rootTrack = data.getSerializable(KEY_ROOT_TRACK);
        // A missing or foreign document is passed as null to DefaultProject.
        setUp(data.getString(KEY_SESSION_ID),
                document instanceof DefaultTixelDocument ? (DefaultTixelDocument) document : null);
        // Only a DefaultTrackGroup is applied; anything else leaves the project as setUp made it.
        if (rootTrack instanceof DefaultTrackGroup) {
            project.setRootTrack((DefaultTrackGroup) rootTrack);
        }
    }

    private void setUp(String sessionId, DefaultTixelDocument document) {
        id = sessionId != null ? sessionId : UUID.randomUUID().toString();
        DefaultProject newProject = new DefaultProject(document);
        // For example, id abc gives <cacheDir>/taopai/abc; the directory is only set here, not
        // created.
        newProject.setProjectDir(new File(new File(context.getCacheDir(), "taopai"), id));
        project = newProject;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setVideoInfo(int width, int height, int bitrate) {
        // A new array on each call, so an array fetched earlier keeps the old values.
        videoInfo = new int[]{width, height, bitrate};
    }

    @Override
    public void setBizInfo(Map<String, String> bizInfo) {
        if (bizInfo != null) {
            // Merged into the existing map, with later values replacing earlier ones for the same
            // key; null is ignored.
            this.bizInfo.putAll(bizInfo);
        }
    }

    /** The output video's width, height and bitrate. */
    public int[] getVideoInfo() {
        return videoInfo;
    }

    public Map<String, String> getBizInfo() {
        return bizInfo;
    }

    @Override
    public void setSubMission(SubMission subMission) {
        this.subMission = subMission;
    }

    public SubMission getSubMission() {
        return subMission;
    }

    @Override
    public void fillSessionData(Intent intent) {
        Bundle data = new Bundle();
        fillSessionData(data);
        intent.putExtras(data);
    }

    @Override
    public void fillSessionData(Bundle outState) {
        // getProject runs first, so the id is set even on a client that was never initialized. The
        // cast needs a DefaultProject, so a project of another type given to setProject throws
        // ClassCastException here.
        DefaultProject current = (DefaultProject) getProject();
        outState.putString(KEY_SESSION_ID, id);
        current.fillSessionData(outState);
    }
}
