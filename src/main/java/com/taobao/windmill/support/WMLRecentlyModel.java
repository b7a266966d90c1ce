package com.taobao.windmill.support;

import java.io.Serializable;
import java.util.List;

/**
 * The mini apps the user used lately (the gateway's data.result): the apps' links and whether more
 * pages follow.
 */
public class WMLRecentlyModel implements Serializable {
    public List<WMLLinkModel> data;
    /**
     * True when a further page of recent apps can be asked for.
     */
    public boolean hasMore;
}
