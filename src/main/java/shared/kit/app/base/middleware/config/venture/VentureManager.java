package shared.kit.app.base.middleware.config.venture;

import shared.seller.center.core.middleware.storage.venture.VentureUtil;

/**
 * The seller's venture under the name VentureManager (see VentureUtil).
 */
public class VentureManager extends VentureUtil {
}
