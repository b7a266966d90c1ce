/*
 * Groups shared constants and enums for the streaming SDK: app and SDK identifiers, bitrate
 * limits, and the push modes, roles, link-call events, session states and network levels used with
 * it. All fields are implicitly public static final, and the nested enums are implicitly static.
 */
package com.taobao.living.api;

public interface TBConstants {
    String BIZ_CODE = "";

    String TBMEDIASDK_CONF_URL="https://config.example/live/conf.html";

    String LF_APP_ID = "401";

    int LF_GOP_SIZE = 2;

    /**
     * The 720p range, 800000 to 1500000, starts where the 360p range of 600000 to 800000 ends.
     */
    int LF_MAX_720P_BPS = 1500000;

    int LF_MIN_720P_BPS = 800000;

    int LF_MAX_360P_BPS = 800000;

    int LF_MIN_360P_BPS = 600000;

    String TBLS_SDK_VERISON = "1.0.2";

    String TAOBAO_PAGE_NAME = "TBVideoCore_VCSimpleSession";

    enum PushStreamMode {
        MODE_RTMP,
        MODE_RTP,
        MODE_DEFAULT
    }

    enum Role {
        CHAT,
        ANCHOR,
        FANS
    }

    enum VideoDefinition {
        LowDefinition,
        StandardDefinition,
        HighDefinition
    }

    /**
     * Ordinals follow declaration order, so inserting or reordering constants here or in the enums
     * below changes any value based on ordinals.
     */
    enum VCLinkLiveEvent {
        VCLinkLiveNone,
        VCLinkLivePlayViewCreated,
        VCLinkLivePlayViewStartRendering,
        VCLinkLiveLocalCalled,
        VCLinkLiveLocalCalling,
        VCLinkLiveLocalEnd,
        VCLinkLiveLocalCancel,
        VCLinkLiveLocalAccept,
        VCLinkLiveLocalReject,
        VCLinkLiveRemoteAccept,
        VCLinkLiveRemoteReject,
        VCLinkLiveRemoteEnd,
        VCLinkLiveRemoteCancel,
        VCLinkLiveLocalCallTimeOut,
        VCLinkLiveLocalNetworkErr,
        VCLinkLiveStarted,
        VCLinkLiveLocalCallFailed,
        VCLinkLiveLocalAVDataReceiveTimeout
    }

    // state machine
    enum TBMediaSDKState {
        TBMediaSDKStateNone,
        TBMediaSDKStatePreviewStarted,
        TBMediaSDKStateStarting,
        TBMediaSDKStateStarted,
        TBMediaSDKStateEnded,
        TBMediaSDKStateError,
        TBMediaSDKStateConnected,
        TBMediaSDKStateConnectionRetry //重连
    }

    enum TBMediaSDKNetworkStauts {
        TBMediaSDKNetworkWorse,
        TBMediaSDKNetworkNormal,
        TBMediaSDKNetworkExcellent
    }
}
