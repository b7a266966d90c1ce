package common.seller.app.modules.business.core.base.campaign.status;

import shared.seller.center.core.biz.dashboard.home.util.common.DashboardUtil;

/**
 * Where the current campaign stands (its window is DashboardUtil's).
 */
public class CampaignStatus {

    public static boolean isActive() {
        // Both answers come from DashboardUtil at call time; nothing is stored here.
        return DashboardUtil.isCampaignStarted();
    }

    public static boolean isEnded() {
        return DashboardUtil.isCampaignEnded();
    }
}
