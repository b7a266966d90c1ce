/*
 * Pipeline error that records the failing node and a source code, and prefixes its message with
 * them.
 */
package com.taobao.taopai.mediafw;

public final
class MediaPipelineException
    extends Exception
{
    public int nodeId;
    public String nodeName;
    public int source;

    /**
     * Example: source 1 and nodeId 3 give 0x80010003; nodeId -1 is masked to 0xffff.
     */
    public int getCode()
    {
        return (source << 16) | 0x80000000 | (nodeId & 0xffff);
    }

    @Override
    public String getMessage()
    {
        final String prefix = String.format("[name=%s id=%d source=%d] ", nodeName, nodeId, source);
        final String message = super.getMessage();
        if (null != message) {
            return prefix + message;
        }
        return prefix;
    }

    public MediaPipelineException(Throwable e)
    {
        super(e);
    }
}
