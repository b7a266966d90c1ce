package stage;

import android.view.SurfaceHolder;

import com.taobao.tixel.api.stage.Extension;

/**
 * The compositor's output: the on-screen surface it draws to.
 */
public interface DisplayExtension extends Extension {
    /**
     * The holder whose surface the compositor draws its output to.
     */
    void setDisplayTarget(SurfaceHolder holder);
}
