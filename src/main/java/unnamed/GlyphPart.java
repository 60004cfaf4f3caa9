package unnamed;

/**
 * One part of a Glyph: the image id to draw and its offset from the sprite's anchor.
 */
public final class GlyphPart {

    /**
     * Starts at -1, so an unfilled part holds a negative id rather than image 0.
     */
    public int imageId = -1;
    public int offsetX;
    public int offsetY;
}
