/*
 * Shows the comments of one article and lets the user post a new one. onCreateView reads the
 * article id from the arguments, sets a list adapter over an empty list and starts loadComments.
 * loadComments fetches a JSON array from the comments URL with the id appended and passes the
 * parsed list to the adapter. Submitting posts the name and comment text, then clears the comment
 * field and reloads the list. Both network calls run asynchronously through Ion, and their
 * callbacks update the views.
 */
package dk.cytato.koegeapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dk.cytato.koegeapp.model.Comment;
import dk.cytato.koegeapp.model.ToastHandler;
import dk.cytato.koegeapp.views.CommentsListAdapter;

import java.util.ArrayList;

public class CommentsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Key under which newInstance stores the article id and onCreateView reads it back.
	 */
	private static final String ARTICLE_ID = "ARTICLE_ID";

	private MainActivity ma;
	private int articleId;

	private EditText authorEdit, commentEdit;
	private ProgressBar progress;
	private ListView lv;

	private ArrayList<Comment> comments;
	private CommentsListAdapter cla;

	public static final CommentsFragment newInstance(int articleId) {
		CommentsFragment f = new CommentsFragment();
		Bundle b = new Bundle();
		b.putInt(ARTICLE_ID, articleId);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Find and set up all needed UI objects
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View v = inflater.inflate(R.layout.fragment_comments, container, false);
		ma = (MainActivity) getActivity();

		// Make sure keyboard doesnt cover ListView
		ma.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// This id is appended to both the fetch URL and the post URL.
		articleId = getArguments().getInt(ARTICLE_ID);

		// Find UI views and set listeners
		v.findViewById(R.id.comments_submit).setOnClickListener(this);

		authorEdit = (EditText) v.findViewById(R.id.comments_author);
		commentEdit = (EditText) v.findViewById(R.id.comments_comment);

		progress = (ProgressBar) v.findViewById(R.id.comments_progressBar);

		lv = (ListView) v.findViewById(R.id.comments_list);
		// The list starts empty, so nothing shows until the load callback hands the fetched
		// comments to the adapter.
		comments = new ArrayList<Comment>();
		cla = new CommentsListAdapter(ma, comments);
		lv.setAdapter(cla);

		loadComments();

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comments_submit:
			sendComment();
			break;
		}
	}

	/**
	 * Loads comments for the current article from server (article database index)
	 */
	private void loadComments() {
		progress.setVisibility(View.VISIBLE);

		// Timestamp query avoids cached responses
		String url = getString(R.string.comments_get_comments_url) + articleId + "?" + System.currentTimeMillis();

		Ion.with(ma.getApplicationContext())
				.load(url)
				.asJsonArray()
				.setCallback(new FutureCallback<JsonArray>() {
					@Override
					public void onCompleted(Exception e, JsonArray result) {
						if (e == null) {
							// A fresh list is built on each load, so the reload after a post
							// rebuilds the list from the server instead of adding to the old one.
							comments = new ArrayList<Comment>();

							for (int i = 0; i < result.size(); i++) {
								// Each element is expected to be an object with an author string,
								// a numeric date read as a long, and a text string.
								JsonObject comment = result.get(i).getAsJsonObject();
								String author = comment.get("author").getAsString();
								long timestamp = comment.get("date").getAsLong();
								String text = comment.get("text").getAsString();

								if (text != null) {
									text = text.trim();
								}

								Comment c = new Comment(author, text, timestamp);

								comments.add(c);
							}

							cla.update(comments);
						}
						// This runs on success and on failure alike; after a failed load the
						// adapter keeps whatever it showed before.
						progress.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * Sends the currently typed comment to server at current article instance.
	 */
	private void sendComment() {
		if (validateInput()) {
			// The id is appended directly, so an id of 42 gives the add-comment URL followed by
			// 42.
			final String url = getResources().getString(R.string.comments_add_comment_url) + articleId;

			Ion.with(ma)
					.load(url)
					.setBodyParameter("name", authorEdit.getText().toString())
					.setBodyParameter("comment", commentEdit.getText().toString())
					.asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result) {
							if (e != null) {
								e.printStackTrace();
								ToastHandler.showToastString(ma, "Error: " + e.getMessage());
							} else {
								// Only the comment box is cleared; the author name stays filled in
								// for the next post.
								commentEdit.setText("");
								loadComments();
							}
						}
					});
		} else {
			ToastHandler.showToast(ma, R.string.comment_input_error);
		}
	}

	private boolean validateInput() {
		// Both fields must be non-empty; text made only of spaces still passes, because nothing is
		// trimmed.
		return (!authorEdit.getText().toString().equals("") &&
				!commentEdit.getText().toString().equals(""));
	}

}
