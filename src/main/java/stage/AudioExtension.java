package stage;

import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.api.stage.Extension;

/**
 * The compositor's sound: a source of audio buffers for a recorder.
 */
public interface AudioExtension extends Extension, ExternalByteBufferSource {
}
