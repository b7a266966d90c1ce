// Stand-in for the fastjson library (outside code): hook type passed to parseObject.
package com.alibaba.fastjson.parser.deserializer;

public interface ParseProcess {
}
