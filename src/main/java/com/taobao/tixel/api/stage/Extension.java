package com.taobao.tixel.api.stage;

/**
 * A part a compositor can be asked for by its type (vision, camera, audio, ...).
 */
public interface Extension {
}
