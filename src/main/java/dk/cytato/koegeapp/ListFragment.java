/*
 * Shows the articles held by the Statics singleton in a ListView and, when one is tapped, asks
 * MainActivity to push an ArticleFragment for that article's path. onCreateView builds the list
 * and stores the host activity in ma. onItemClick depends on that field, so a tap is handled only
 * after the view has been created.
 */
package dk.cytato.koegeapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.cytato.koegeapp.model.Article;
import dk.cytato.koegeapp.model.Statics;
import dk.cytato.koegeapp.views.CustomListAdapter;

/**
 * Lists all loaded articles; tapping one opens it.
 */
public class ListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private MainActivity ma;

	public static final ListFragment newInstance() {
		return new ListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View v = inflater.inflate(R.layout.fragment_list, container, false);
		// The cast requires the host to be a MainActivity; any other activity throws
		// ClassCastException here.
		ma = (MainActivity) getActivity();

		ListView lv = (ListView) v.findViewById(R.id.article_list);
		// The adapter is given the shared articles list itself, and onItemClick reads its items
		// back through the adapter.
		lv.setAdapter(new CustomListAdapter(ma, Statics.getInstance().articles));
		lv.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on the adapter returning Article objects for its positions.
		Article article = (Article) parent.getItemAtPosition(position);
		ma.pushFragment(ArticleFragment.newInstance(article.getPath(), false), false, true);
	}
}
