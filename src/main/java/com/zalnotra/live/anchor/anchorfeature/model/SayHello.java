/*
 * Holds a delay value read from the JSON key refreshDuration.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SayHello {
    @JSONField(name = "refreshDuration")
    public long nextDelay;
}
