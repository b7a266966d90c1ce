/*
 * Result of the favorite-status check: the result flag plus a nested ext.detail.extProperties
 * chain that carries two optional tip objects. The two getters walk that chain and return null
 * when any level is missing, so callers need not test each level.
 */
package com.taobao.windmill.bundle.network.request.favor;

import java.io.Serializable;

public class CheckFavorModel implements Serializable {
    // 是否已收藏
    public boolean result;

    public CExtend ext;

    /**
     * For example, ext present but detail null returns null instead of throwing.
     */
    public IsFavoriteTip getIsFavTip() {
        if (ext != null && ext.detail != null && ext.detail.extProperties != null) {
            return ext.detail.extProperties.isFavoriteTip;
        }
        return null;
    }

    public AddFavoriteTip getAddFavoriteTip() {
        if (ext != null && ext.detail != null && ext.detail.extProperties != null) {
            return ext.detail.extProperties.addFavoriteTip;
        }
        return null;
    }

    public static class IsFavoriteTip implements Serializable {
        public String guideTip;
        public String taskTip;
    }

    public static class AddFavoriteTip implements Serializable {
        public String title;
        public String subTitle;
        public String rewardText;
    }

    /**
     * CExtend, DExtend and EExtend nest in the same order as the path ext.detail.extProperties
     * that the model is read from.
     */
    public static class EExtend implements Serializable {
        public IsFavoriteTip isFavoriteTip;
        public AddFavoriteTip addFavoriteTip;
    }

    public static class DExtend implements Serializable {
        public EExtend extProperties;
    }

    public static class CExtend implements Serializable {
        public DExtend detail;
    }
}
