package com.zalnotra.android.i18n;

/**
 * A language of the app by its tag, such as "en-SG".
 */
public class Language {

    private final String tag;

    private Language(String tag) {
        this.tag = tag;
    }

    /**
     * There is no lookup or check; any text, null included, becomes a language.
     */
    public static Language valueOfTag(String tag) {
        return new Language(tag);
    }

    public String getTag() {
        return tag;
    }
}
