package drawings;

/**
 * A paster (sticker picture) element of a drawing.
 */
public class PasterElement extends DrawingElement {
}
