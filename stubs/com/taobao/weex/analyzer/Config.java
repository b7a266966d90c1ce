// Stand-in for the maker's JS page engine's analyzer (outside code): the analyzer's settings a permission handler is asked about.
package com.taobao.weex.analyzer;

public class Config {
}
