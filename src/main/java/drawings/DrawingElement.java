package drawings;

/**
 * An element of a drawing.
 */
public class DrawingElement {
}
