// Stand-in for the maker's JSON library (outside code): hook type passed to parseObject.
package com.alibaba.fastjson.parser.deserializer;

public interface ParseProcess {
}
