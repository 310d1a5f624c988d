package com.dorrotro.android.ui.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list whose rows are the tags a subclass gives; onChange reads them again and redraws.
 */
public abstract class BaseListEditorAdapter<T> extends BaseAdapter {

    private final Activity activity;
    /**
     * A snapshot of getTags(); changes to the source show only after onChange.
     */
    private final List<T> tags = new ArrayList<>();

    public BaseListEditorAdapter(Activity activity) {
        this.activity = activity;
    }

    protected abstract Collection<T> getTags();

    protected Activity getActivity() {
        return activity;
    }

    public void onChange() {
        tags.clear();
        tags.addAll(getTags());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public T getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across onChange.
        return position;
    }
}
