package drawings;

/**
 * A text element of a drawing.
 */
public class TextElement extends DrawingElement {
}
