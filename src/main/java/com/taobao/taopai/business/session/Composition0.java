package com.taobao.taopai.business.session;

import com.taobao.taopai.business.project.Project;

/**
 * What a compositor draws, from its project; told when part of the project changed (a mask of
 * what changed, e.g. 8 for stickers) so it rebuilds that part.
 */
public abstract class Composition0 {
    /**
     * changeMask may carry several changed parts in one call.
     */
    public abstract void notifyContentChanged(Project project, int changeMask);
}
