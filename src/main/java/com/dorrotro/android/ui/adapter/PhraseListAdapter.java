/*
 * Lists the phrases whose integer ids PhraseManager returns, through BaseListEditorAdapter. Each
 * row's title is the phrase text, or a placeholder string when the text is empty. The summary has
 * one line each for a set user, a set group and the regexp flag.
 */
package com.dorrotro.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotro.android.data.message.phrase.Phrase;
import com.dorrotro.android.data.message.phrase.PhraseManager;
import com.jalmenix.phone.R;

import java.util.Collection;

public class PhraseListAdapter extends BaseListEditorAdapter<Integer> {

    public PhraseListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected Collection<Integer> getTags() {
        return PhraseManager.getInstance().getPhrases();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.preference, parent, false);
        }

        // The id comes from getTags, so PhraseManager must return a phrase for it, or
        // phrase.getText() fails.
        int id = getItem(position);
        Phrase phrase = PhraseManager.getInstance().getPhrase(id);

        String text = phrase.getText();
        if ("".equals(text))
            text = getActivity().getString(R.string.phrase_empty);

        // For example, a phrase with user "a", no group and the regexp flag set gets the user
        // label, ": a", a newline, then the regexp label.
        String summary = "";

        if (!"".equals(phrase.getUser()))
            summary = append(summary, getActivity().getString(R.string.phrase_user) +": "+ phrase.getUser());

        if (!"".equals(phrase.getGroup()))
            summary = append(summary, getActivity().getString(R.string.phrase_group) +": "+ phrase.getGroup());

        if (phrase.isRegexp())
            summary = append(summary, getActivity().getString(R.string.phrase_regexp));

        TextView titleView = convertView.findViewById(android.R.id.title);
        TextView summaryView = convertView.findViewById(android.R.id.summary);

        titleView.setText(text);
        summaryView.setText(summary);

        return convertView;
    }

    /**
     * A newline is added only when line already has text, so the summary never starts with a blank
     * line: append("", "x") gives "x", and append("x", "y") gives "x\ny".
     */
    private String append(String line, String addition) {
        if (!"".equals(line))
            line = line + "\n";
        return line + addition;
    }
}
