package stage;

import android.view.SurfaceHolder;

import com.taobao.tixel.api.stage.Extension;

/**
 * The compositor's camera input: the surface the camera previews into.
 */
public interface CameraExtension extends Extension {
    /**
     * The holder whose surface the camera preview draws into.
     */
    SurfaceHolder getOutputTarget();
}
