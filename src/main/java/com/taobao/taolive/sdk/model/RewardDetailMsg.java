/*
 * Data holder for a reward's task and scope identifiers, display hierarchy and fan-level
 * conditions.
 */
package com.taobao.taolive.sdk.model;

import java.util.ArrayList;

public class RewardDetailMsg {
    public ArrayList<FansLevelCondition> condition;
    public String presentingHierarchy;
    public String scopeId;
    public String subScope;
    public String taskId;
}
