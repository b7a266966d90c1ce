package b90;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.CompositorTracker;

/**
 * Stand-in for the media SDK's compositor tracker (obfuscated name): counts the frames a session's compositor draws.
 */
public class a_2 implements CompositorTracker {
    private final SessionClient sessionClient;
    private int frameCount;

    public a_2(SessionClient sessionClient) {
        this.sessionClient = sessionClient;
    }

    @Override
    public void onBeginFrame() {
    }

    @Override
    public void onRenderProgress(int stage) {
    }

    @Override
    public void onEndFrame() {
        frameCount++;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
