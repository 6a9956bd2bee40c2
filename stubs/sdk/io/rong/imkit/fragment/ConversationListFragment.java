/*
 * Stand-in for io.rong.imkit.fragment.ConversationListFragment of the RongCloud IMKit SDK (not
 * served by any public registry). It keeps the uri it is given and shows an empty list.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ConversationListFragment extends Fragment {

	private Uri uri;

	/**
	 * Only stored here; the SDK reads the conversation types to list from this uri.
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new ListView(getActivity());
	}
}
