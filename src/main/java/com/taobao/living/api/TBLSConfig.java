/*
 * Keeps the settings in protected fields that the PushConfig.Builder subclass fills, read back
 * through getters; softEncodeFlag alone is public and has no getter.
 */
package com.taobao.living.api;

import java.util.Map;

/**
 * How a push engine is set up: who pushes (role, user, app key, service), how (push mode,
 * definition, orientation, encoder, frame rate, beauty engine) and extra parameters.
 */
public class TBLSConfig {
    public boolean softEncodeFlag;
    protected String appKey;
    protected String serviceName;
    protected String deviceId;
    protected String localUserId;
    protected int streamType;
    /**
     * Left unset, a config is an anchor pushing in the default mode at standard definition.
     */
    protected TBConstants.Role role = TBConstants.Role.ANCHOR;
    protected TBConstants.PushStreamMode pushStreamMode = TBConstants.PushStreamMode.MODE_DEFAULT;
    protected TBConstants.VideoDefinition videoDefinition = TBConstants.VideoDefinition.StandardDefinition;
    protected boolean landscape;
    /**
     * Software encoding is on by default; setHardwareEncode(true) turns it off.
     */
    protected boolean softwareEncode = true;
    protected boolean useQueenBeauty;
    /**
     * PushConfig.Builder sets neither deviceId, useQueenBeauty nor fps, so the configs it builds
     * keep null, false and 20.
     */
    protected int fps = 20;
    /**
     * Raw map, null until setAdaptCameraResolution puts one in.
     */
    protected Map extraParams;

    public String getAppKey() {
        return appKey;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public int getStreamType() {
        return streamType;
    }

    public TBConstants.Role getRole() {
        return role;
    }

    public TBConstants.PushStreamMode getPushStreamMode() {
        return pushStreamMode;
    }

    public TBConstants.VideoDefinition getVideoDefinition() {
        return videoDefinition;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isSoftwareEncode() {
        return softwareEncode;
    }

    public boolean isUseQueenBeauty() {
        return useQueenBeauty;
    }

    public int getFps() {
        return fps;
    }

    public Map getExtraParams() {
        return extraParams;
    }
}
