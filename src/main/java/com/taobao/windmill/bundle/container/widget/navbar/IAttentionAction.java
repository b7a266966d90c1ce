package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The follow button of a mini app's title bar.
 */
public interface IAttentionAction {
}
