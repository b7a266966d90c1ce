// Stand-in for the Weex SDK (outside code): the host's image-loading adapter type.
package com.taobao.weex.adapter;

public interface IWXImgLoaderAdapter {
}
