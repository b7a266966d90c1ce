// Stand-in for the maker's JS page engine (outside code): names of events, attributes, styles and pseudo classes.
package com.taobao.weex.common;

/**
 * Declares only a few of the names in Weex's Constants; any other name used against this stub
 * fails to compile.
 */
public class Constants {

    public interface Event {
        String CHANGE = "change";
        String INPUT = "input";
        String RETURN = "return";
        String KEYBOARD = "keyboard";
        String CLICK = "click";
        String FOCUS = "focus";
        String BLUR = "blur";
    }

    public interface Name {
        String VALUE = "value";
        String TEXT_ALIGN = "textAlign";
        String FONT_SIZE = "fontSize";
        String COLOR = "color";
        String PLACEHOLDER = "placeholder";
        String PLACEHOLDER_COLOR = "placeholderColor";
        String MAX_LENGTH = "maxLength";
        String MAXLENGTH = "maxlength";
        String TYPE = "type";
        String AUTOFOCUS = "autofocus";
        String LINES = "lines";
        String SINGLELINE = "singleline";
        String RETURN_KEY_TYPE = "returnKeyType";
        String DISABLED = "disabled";
        String FONT_FAMILY = "fontFamily";
        String FONT_WEIGHT = "fontWeight";
        String FONT_STYLE = "fontStyle";
        String CHECKED = "checked";
        String SRC = "src";
    }

    public interface PSEUDO {
        String FOCUS = ":focus";
        String ACTIVE = ":active";
        String ENABLED = ":enabled";
        String DISABLED = ":disabled";
    }
}
