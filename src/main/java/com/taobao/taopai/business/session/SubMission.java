package com.taobao.taopai.business.session;

/**
 * The part of the video flow a session works for (the name RECORE is as callers use it).
 */
public enum SubMission {
    RECORE,
    /**
     * Listed in the flow's order: recording, then editing, then export.
     */
    EDIT,
    EXPORT
}
