package com.taobao.tixel.dom.v1;

import java.io.Serializable;

/**
 * A change of a track's timing (e.g. a sped-up or reversed range).
 */
public interface TimeEdit extends Serializable {
}
