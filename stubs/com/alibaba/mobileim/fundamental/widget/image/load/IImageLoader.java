// Stand-in for the IM SDK's image loader (outside code): the options of one load.
package com.alibaba.mobileim.fundamental.widget.image.load;

import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;

public interface IImageLoader {

    class Options {
        public BaseImageLoadFeature.LoadSuccListener successListener;
        public BaseImageLoadFeature.LoadFailListener failListener;
    }
}
