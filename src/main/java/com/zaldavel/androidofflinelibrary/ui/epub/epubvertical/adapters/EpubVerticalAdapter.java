/*
 * Serves one VerticalEpubFragment per manifest item to a state-saving pager, in reverse order when
 * rtl is set. setPrimaryItem keeps a weak reference to whichever fragment is currently shown, and
 * goToNavPoint uses that reference to pass a hash-tag target to it. A single open event is logged
 * per adapter instance. Each fragment the adapter creates is registered as a style listener on the
 * activity.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalDelegate;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments.VerticalEpubFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util.CustomEvenetFirebase;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class EpubVerticalAdapter extends FragmentStatePagerAdapter {

	/**
	 * Remembers the last event sent, so the open event is logged at most once per adapter.
	 */
	private String lastTrackedEvent = "";

	private ArrayList<ManifestItem> manifestItems;

	/**
	 * Weak, so the adapter does not keep a destroyed fragment alive. It is null until the first
	 * setPrimaryItem call.
	 */
	private WeakReference currentFragmentRef;

	/**
	 * Constructor for Epub Vertical List Adapter
	 *
	 * @param fm    Fragment Manager
	 * @param items Epub Manifest Items
	 * @param rtl   reverse the items
	 */
	public EpubVerticalAdapter(FragmentManager fm, ArrayList<ManifestItem> items, boolean rtl) {
		super(fm);
		manifestItems = items;
		if (rtl) {
			// Reverses the caller's list in place, so the caller sees the reversed order too. With
			// rtl set, position 0 is the last manifest item.
			Collections.reverse(manifestItems);
		}
	}

	private void trackOpenEvent(Context context) {

		// The check runs before setPrimaryItem stores the reference. On the very first call the
		// current fragment is still null, so the event is sent on the next call.
		if (getCurrentFragment() != null && !lastTrackedEvent.equals("OpenEpubView")) {
			lastTrackedEvent = "OpenEpubView";
			new CustomEvenetFirebase().logActivityEvent("OpenEpubView", context);
		}

	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return manifestItems.size();
	}

	@Override
	public Parcelable saveState() {
		// Returns no state, so nothing from this adapter is saved for its pages across a restore.
		return null;
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		trackOpenEvent(container.getContext());
		// Identity comparison: the reference is replaced only when a different fragment becomes
		// primary.
		if (getCurrentFragment() != object) {
			currentFragmentRef = new WeakReference<>(((VerticalEpubFragment) object));
		}
		super.setPrimaryItem(container, position, object);
	}

	public VerticalEpubFragment getCurrentFragment() {
		if (currentFragmentRef == null) {
			return null;
		} else {
			// Can return null after the fragment has been garbage-collected.
			return ((VerticalEpubFragment) currentFragmentRef.get());
		}
	}

	@Override
	public VerticalEpubFragment getItem(int position) {

		Logger.d("position: %s", position);

		VerticalEpubFragment verticalEpubFragment =
				VerticalEpubFragment.newInstance(manifestItems.get(position),
						position);

		// Every newly created page is registered with the activity, so style changes reach pages
		// created later as well.
		EpubVerticalDelegate.getInstance().getActivity().addStyleListener(verticalEpubFragment);

		return verticalEpubFragment;

	}

	public void goToNavPoint(int manifestPosition, @Nullable NavPoint navPoint) {
		// Only the current fragment receives the hash tag. A null navPoint does nothing.
		if (navPoint != null) {
			((VerticalEpubFragment) currentFragmentRef.get())
					.setPendingHashTag(navPoint.getHashTag());
		}
	}
}
