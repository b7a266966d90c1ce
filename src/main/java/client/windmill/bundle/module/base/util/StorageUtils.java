package client.windmill.bundle.module.base.util;

import com.wml.core.bundle.common.utils.PreferenceUtils;

/**
 * The bridges' name for the container's stored settings (same store as {@link PreferenceUtils}).
 */
public class StorageUtils extends PreferenceUtils {
}
