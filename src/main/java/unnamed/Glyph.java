package unnamed;

/**
 * A sprite set: the parts of a character picture (head, body, legs...), indexed by the frame
 * tables of GameSession.
 */
public final class Glyph {

    /**
     * Starts as an empty array rather than null, so code walking the parts needs no null check.
     */
    public GlyphPart[] parts = new GlyphPart[0];
}
