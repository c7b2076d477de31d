package dk.cytato.koegeapp.model;

/**
 * One gallery picture: the small image for the list and the large one shown when tapped.
 */
public class GalleryImage {

	private String smallImageUrl;
	private String largeImageUrl;

	/**
	 * Both URLs are stored as given; neither is checked for null or form.
	 */
	public GalleryImage(String smallImageUrl, String largeImageUrl) {
		this.smallImageUrl = smallImageUrl;
		this.largeImageUrl = largeImageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}
}
