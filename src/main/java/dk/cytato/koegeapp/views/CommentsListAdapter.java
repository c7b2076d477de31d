/*
 * Feeds comments into a list view, one row per comment, showing author, formatted time and text.
 * Rows are recycled through a CommentViewHolder stored as the view's tag, and update swaps in a
 * new list and makes the list redraw.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.cytato.koegeapp.R;
import dk.cytato.koegeapp.model.Comment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter class for the list of comments for a specific article
 * 
 * Converts comment objects and listitems which are all fed into a list by the adapter
 * 
 */
public class CommentsListAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by all instances and set again by each constructor.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<Comment> comments;

	public CommentsListAdapter(Context c, ArrayList<Comment> comments) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = comments;
	}

	@Override
	public int getCount() {

		return this.comments.size();
	}

	@Override
	public Object getItem(int i) {

		return this.comments.get(i);
	}

	@Override
	public long getItemId(int i) {

		// The position doubles as the id, so ids follow positions, not comments, across update.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View vi = convertView;
		CommentViewHolder holder;

		if (convertView == null) {
			// Inflated with no parent, so no parent layout params are applied to the row.
			vi = inflater.inflate(R.layout.comment_list_item, null);

			holder = new CommentViewHolder();
			holder.commentAuthor = (TextView) vi.findViewById(R.id.comment_item_author);
			holder.commentTimestamp = (TextView) vi.findViewById(R.id.comment_item_timestamp);
			holder.commentTextView = (TextView) vi.findViewById(R.id.comment_item_comment);

			vi.setTag(holder);
		} else {
			holder = (CommentViewHolder) vi.getTag();
		}

		// A null entry skips filling, so a recycled row keeps its earlier text.
		if (this.comments.get(i) != null) {
			Comment currentComment = this.comments.get(i);
			holder.commentAuthor.setText(currentComment.author);
			// timestamp is in seconds
			Date d = new Date(currentComment.timestamp * 1000L);
			// Formatted in the device's default time zone and locale.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd/MM/yyyy");
			String dateString = formatter.format(d);
			holder.commentTimestamp.setText(dateString);
			holder.commentTextView.setText(currentComment.comment);
		}

		return vi;
	}

	/**
	 * Updates the array holding the comments
	 * 
	 * @param newComments
	 *            the new ArrayList with comments
	 */
	public void update(ArrayList<Comment> newComments) {
		this.comments = newComments;
		// Makes the list view call getCount and getView again against the new list.
		this.notifyDataSetChanged();
	}
}
