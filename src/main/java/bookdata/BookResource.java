/*
 * Holds one EPUB resource's manifest id, path and media type, fixed at construction; the
 * no-argument constructor leaves all three null, and no setter fills them later.
 */
package bookdata;

/** A resource file of an EPUB (font, image, style): its manifest id, path and media type. */
public class BookResource {
    private String id;
    private String href;
    private String mediaType;

    public BookResource() {
    }

    public BookResource(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }
}
