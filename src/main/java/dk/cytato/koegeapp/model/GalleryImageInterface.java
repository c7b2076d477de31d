package dk.cytato.koegeapp.model;

/**
 * Called when a gallery image is clicked, with the url of that image.
 */
public interface GalleryImageInterface
{
    /**
     * Receives the url of the gallery image that was tapped.
     */
    public void imageClickedWithUrl(String url);
}
