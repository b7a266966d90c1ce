// Stand-in for the mini-app engine (outside code): the host extension that tells who is signed in.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface IUserInfoExtension extends Extension {
    String getUserId();
}
