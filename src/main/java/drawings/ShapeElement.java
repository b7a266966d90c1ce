package drawings;

/**
 * A shape element of a drawing.
 */
public class ShapeElement extends DrawingElement {
}
