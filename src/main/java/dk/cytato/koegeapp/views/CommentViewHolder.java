/*
 * Keeps one comment row's three text views so a recycled row needs no findViewById.
 */
package dk.cytato.koegeapp.views;

import android.widget.TextView;

public class CommentViewHolder {
	public TextView commentAuthor;
	public TextView commentTextView;
	public TextView commentTimestamp;
}
