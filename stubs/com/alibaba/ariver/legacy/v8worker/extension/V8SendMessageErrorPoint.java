// Stand-in for the mini-app engine (outside code): extension told when a script worker fails to take a message.
package com.alibaba.ariver.legacy.v8worker.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface V8SendMessageErrorPoint extends Extension {
    void onSendMessageException(Throwable t, String appId);
}
