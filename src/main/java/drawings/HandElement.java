package drawings;

/**
 * A hand-drawn stroke element of a drawing.
 */
public class HandElement extends DrawingElement {
}
