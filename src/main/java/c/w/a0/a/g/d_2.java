package c.w.a0.a.g;

import com.qap.sdk.core.debug.QAPDebugSettings;

/** Accessor of the debug settings under the name QAPRepository calls. */
public class d_2 {
    public static QAPDebugSettings a_5() {
        return QAPDebugSettings.getInstance();
    }
}
