/*
 * Shows the app's about text, read from a string resource as HTML, in one text view whose links
 * can be tapped.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldavel.androidofflinelibrary.R;

// The about text of the app, shown by the bottom navigation of TabbedActivity
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h6_about_fragment, container, false);
        TextView aboutText = view.findViewById(R.id.h6_about_text);
        aboutText.setText(Html.fromHtml(getString(R.string.a)));
        // Without LinkMovementMethod the links from the HTML would be drawn but would not respond
        // to taps.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
