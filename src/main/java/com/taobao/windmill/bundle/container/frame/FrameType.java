package com.taobao.windmill.bundle.container.frame;

/**
 * The frame a mini app's screen is drawn in: the default one, or the private one (a capsule with
 * close/more instead of a title bar, opened from the bottom).
 */
public class FrameType {

    public enum Type {
        Default("default"), Pri("pri"), Pub("pub");

        public final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }
    }

    /** The type named by the text (by its name, or by its index when numeric is allowed); Default otherwise. */
    public static Type parseType(String text, boolean allowIndex) {
        if (text != null) {
            for (Type type : Type.values()) {
                if (type.typeName.equalsIgnoreCase(text.trim()) || (allowIndex && String.valueOf(type.ordinal()).equals(text.trim()))) {
                    return type;
                }
            }
        }
        return Type.Default;
    }

    public static String typeName(Type type) {
        return type == null ? Type.Default.typeName : type.typeName;
    }

    public static String convert(Type type) {
        return typeName(type);
    }

    public static boolean isPriFrame(Type type) {
        return type == Type.Pri;
    }
}
