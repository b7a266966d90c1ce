package mediaformat;

import media.MediaFormats;

/**
 * The native engine's name for the MediaFormat readers (media.MediaFormats).
 */
public class MediaFormatSupport extends MediaFormats {
}
