package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's images from the classpath (the JAR's /mainImage and /img folders) and knows
 * which platform build runs. A missing image is reported once and gives null, which the drawing
 * calls skip.
 */
public final class ImageLoader {

    /**
     * Platform build the client runs as (2, 5 and 7 change which menu entries show; 5 has no
     * top-up); this client runs as 0.
     */
    public static int platformId = 0;

    /**
     * State of the icon art: 0 while nothing was loaded, 1 when the icon sheet is in memory, 7 when
     * the sheet is missing, so that lists skip their icons and draw only the texts.
     */
    public static int loadState = 0;

    // Small UI images are loaded once and kept, by path.
    private static final NamedHashtable cache = new NamedHashtable("ImageLoader.cache");

    private ImageLoader() {
    }

    /**
     * A small UI image (button, badge, star), loaded once and then taken from the cache.
     */
    public static Image loadImage(String path) {
        // A failed load is not cached, so the next call tries the file again.
        Image image = (Image) cache.get(path);
        if (image == null) {
            image = createImage(path);
            if (image != null) {
                cache.put(path, image);
            }
        }
        return image;
    }

    /**
     * Loads an image fresh, without keeping it: for big images such as the map, which the caller
     * drops when it is replaced. Null when the file is missing or cannot be decoded.
     */
    public static Image createImage(String path) {
        // A missing file or bad data gives null here, never an exception, so every caller must
        // check for null.
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("ImageLoader: cannot load " + path + ": " + e);
            return null;
        } catch (OutOfMemoryError e) {
            System.out.println("ImageLoader: out of memory for " + path);
            return null;
        }
    }
}
