package dk.cytato.koegeapp.model;

/**
 * One comment on an article; timestamp is in seconds.
 */
public class Comment {

	public String author;
	public String comment;
	/**
	 * This is in seconds, and java.util.Date takes milliseconds, so scale it by 1000.
	 */
	public long timestamp;

	public Comment(String author, String comment, long timestamp) {
		this.author = author;
		this.comment = comment;
		this.timestamp = timestamp;
	}
}
