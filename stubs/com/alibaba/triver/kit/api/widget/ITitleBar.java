// Stand-in for the mini-app engine (outside code): the title bar of a mini app's page.
package com.alibaba.triver.kit.api.widget;

public interface ITitleBar {
}
