/*
 * Backs an Android list of transfer entries, each holding a title, hash, speeds, status code, peer
 * count, progress and size. Callers fill the list through addItem and empty it with removeItem or
 * clear. The ListView pulls rows through getCount, getItem and getView, which inflates or recycles
 * a row and fills its text according to the entry's status. A ViewHolder stored as each row's tag
 * caches the row's child views and records which layout built it, so a recycled row is reused only
 * for the same kind. Section lookups for fast scrolling read a sparse map from start position to
 * section title, and a registered ContextPopupMenuListener receives taps on a row's more button.
 */
package com.jalmenix.play;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.Locale;

public class NetBrowserListAdapter extends BaseAdapter implements SectionIndexer {
    public static final int ITEM_TYPE = 0;
    public static final int SEPARATOR_TYPE = 1;
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int SEPARATOR_VIEW_TYPE = 1;

    private int itemType;
    private ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Keys are list positions where a section starts and values are its titles; SparseArray keeps
     * keys sorted, so index order is position order.
     */
    private SparseArray<String> sectionTitles = new SparseArray<String>();
    private Context context;
    private ContextPopupMenuListener contextPopupMenuListener;

    /**
     * Cached per row view as its tag; type records which layout inflated the view and is checked
     * before the view is recycled.
     */
    static class ViewHolder {
        int type;
        View layout;
        ImageView icon;
        ImageView more;
        TextView title;
        TextView subtitle;
        TextView sizeText;
        View extra;
    }

    /**
     * The constructor leaves path unset, so path stays null unless it is assigned directly;
     * progress is read as a percentage when the row is drawn.
     */
    public class ListItem {
        public String title;
        public String path;
        public String hash;
        public int peerCount;
        public int downloadSpeed;
        public int uploadSpeed;
        public int status;
        public float progress;
        public int fileSize;

        public ListItem(String title, String hash, int downloadSpeed, int uploadSpeed, int status, int peerCount, float progress, int fileSize) {
            this.title = title;
            this.hash = hash;
            this.downloadSpeed = downloadSpeed;
            this.uploadSpeed = uploadSpeed;
            this.status = status;
            this.peerCount = peerCount;
            this.progress = progress;
            this.fileSize = fileSize;
        }
    }

    public NetBrowserListAdapter(Context context, int type) {
        this.context = context;
        // Only 0 or 1 is accepted; any other value throws before anything is stored.
        if (type != ITEM_TYPE && type != SEPARATOR_TYPE) {
            throw new IllegalArgumentException();
        }
        this.itemType = type;
    }

    public void addItem(String title, String hash, int downloadSpeed, int uploadSpeed, int status, int peerCount, float progress, int fileSize) {
        // A null title drops the entry without notifying the list; other titles are trimmed before
        // being stored.
        if (title == null) {
            return;
        }
        title = title.trim();
        ListItem item = new ListItem(title, hash, downloadSpeed, uploadSpeed, status, peerCount, progress, fileSize);
        this.items.add(item);
        notifyDataSetChanged();
    }

    private void setSeparatorsVisible(boolean visible) {
    }

    public void showSeparators() {
        setSeparatorsVisible(true);
    }

    public void hideSeparators() {
        setSeparatorsVisible(false);
    }

    public void clear() {
        items.clear();
        // Section entries are cleared too, so section lookups never return positions of removed
        // rows.
        sectionTitles.clear();
        notifyDataSetChanged();
    }

    /**
     * Returning false makes ListView ask isEnabled for each row.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        // Positions at or past the end count as disabled, and getPath and getTitle use this as
        // their bounds check.
        return position < items.size();
    }

    public int getCount() {
        return items.size();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every id is zero, which matches hasStableIds returning false.
        return 0;
    }

    public int getViewTypeCount() {
        // Two view types let ListView keep separate recycle pools for item and separator rows.
        return 2;
    }

    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps section into 0..n-1 before reading its key; with three sections, a request for 7
        // returns the start of section 2 and a request for -1 returns the start of section 0.
        int nSections = sectionTitles.size();
        if (nSections == 0) {
            section = 0;
        } else if (section >= nSections) {
            section = nSections - 1;
        } else if (section <= 0) {
            section = 0;
        }
        return sectionTitles.keyAt(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        int nSections = sectionTitles.size();

        // Returns the first section whose start position is below position, else the last section;
        // with starts 0 and 5, position 3 gives 0 and position 0 gives 1.
        for (int i = 0; i < nSections; ++i) {
            if (position > sectionTitles.keyAt(i))
                return i;
        }
        return nSections - 1;
    }

    @Override
    public Object[] getSections() {
        // Titles come out in ascending start-position order, so array indexes match the section
        // numbers used by the two lookups above.
        ArrayList<String> sectionTitlesArray = new ArrayList<String>();
        for (int i = 0; i < sectionTitles.size(); i++) {
            sectionTitlesArray.add(sectionTitles.valueAt(i));
        }
        return sectionTitlesArray.toArray();
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE) {
            return getItemView(position, convertView, parent);
        } else {
            return getSeparatorView(position, convertView, parent);
        }
    }

    public String getPath(int position) {
        if (isEnabled(position)) {
            return items.get(position).path;
        }
        // Positions at or past the end return an empty string instead of throwing.
        return "";
    }

    public String getTitle(int position) {
        if (isEnabled(position)) {
            return items.get(position).title;
        }
        return "";
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if its holder came from the item layout. Otherwise
        // net_browser_item is inflated with attachToRoot false, leaving ListView to attach it.
        boolean hasEnoughView = convertView != null &&
                ((ViewHolder) convertView.getTag()).type == ITEM_VIEW_TYPE;

        if (!hasEnoughView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.net_browser_item, parent, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout_item);
            holder.title = convertView.findViewById(R.id.title);
            holder.sizeText = convertView.findViewById(R.id.sizetitle);
            holder.subtitle = convertView.findViewById(R.id.subtitle);
            holder.more = convertView.findViewById(R.id.item_more);
            holder.type = ITEM_VIEW_TYPE;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListItem item = getItem(position);
        holder.title.setText(item.title);
        // map the download engine's status code to its label
        String statusLabel = "";
        if (item.status == 8) {
            statusLabel = context.getString(R.string.net_stop);
        } else if (item.status == 1) {
            statusLabel = context.getString(R.string.net_check);
        } else if (item.status == 2) {
            statusLabel = context.getString(R.string.net_meta);
        } else if (item.status == 3) {
            statusLabel = context.getString(R.string.net_down);
        } else if (item.status == 4) {
            statusLabel = context.getString(R.string.net_finished);
        } else if (item.status == 5) {
            statusLabel = context.getString(R.string.net_share);
        } else if (item.status == 18) {
            statusLabel = context.getString(R.string.net_stop);
        }
        // The peer label is looked up on every bind even when the chosen branch does not show it.
        String peersLabel = context.getString(R.string.n_peer);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.subtitle.setVisibility(View.VISIBLE);
        // Progress below 100 is printed with two decimals, e.g. 42.5 becomes "42.50"; 100 or more,
        // e.g. 100.7, is shown as "100.0".
        int mp = (int)item.progress;//进度整数百分比
        String percent0;
        if(mp>=100){
            percent0 = "100.0";
        }else{
            percent0 = String.format(Locale.US, "%.2f", item.progress);
        }
        // Status 2 puts the label and peer count on the size line and both speeds below it.
        // Statuses 4 and 5 show size and percent with upload speed only. Statuses 8 and 18 show
        // only the label. Any other status, including unmapped ones with an empty label, shows
        // peers and both speeds.
        if(item.status == 2) {
            holder.sizeText.setText(statusLabel+"  "+item.peerCount);
            holder.subtitle.setText("DL:"+formatSpeed(item.downloadSpeed)+" ,UL:"+formatSpeed(item.uploadSpeed));
        } else if (item.status == 4 || item.status == 5) {
            holder.sizeText.setText(formatSize(item.fileSize)+"  ("+percent0+"%)");
            holder.subtitle.setText(statusLabel+"  "+item.peerCount+" "+peersLabel+" - UL:"+formatSpeed(item.uploadSpeed));
        } else if(item.status == 8 || item.status == 18) {
            holder.sizeText.setText(formatSize(item.fileSize)+"  ("+percent0+"%)");
            holder.subtitle.setText(statusLabel);
        } else {
            holder.sizeText.setText(formatSize(item.fileSize)+"  ("+percent0+"%)");
            holder.subtitle.setText(statusLabel + "  "+item.peerCount + " " + peersLabel + " - DL:"+formatSpeed(item.downloadSpeed)+" ,UL:"+formatSpeed(item.uploadSpeed));
        }
		
        // A fresh listener is set on every bind, capturing this call's position, so a recycled row
        // reports its current position; the menu listener field is read at click time, so it can
        // be set after rows are drawn.
        holder.more.setOnClickListener(new View.OnClickListener(){

                public void onClick(View p1)
                {//点击
					
                    if (contextPopupMenuListener != null)
						contextPopupMenuListener.onContextMenuClick(p1, position);
                }
            });
        return convertView;
    }

    public View getSeparatorView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        boolean hasEnoughView = convertView != null &&
                ((ViewHolder)convertView.getTag()).type == SEPARATOR_VIEW_TYPE;

        if (!hasEnoughView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The separator layout fills only layout and title, leaving the holder's other view
            // fields null.
            convertView = inflater.inflate(R.layout.old_audio_browser_separator, parent, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout_item);
            holder.title = convertView.findViewById(R.id.title);
            holder.type = SEPARATOR_VIEW_TYPE;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Separator rows read their title from the same items list as normal rows.
        ListItem item = getItem(position);
        holder.title.setText(item.title);
        return convertView;
    }

    public void removeItem(String hash) {
        // Only the first entry with a matching hash is removed, and the list is notified even when
        // no entry matched.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).hash.equals(hash)) {
                items.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public interface ContextPopupMenuListener {
        void onContextMenuClick(View view, final int position);
    }

    public void setContextPopupMenuListener(ContextPopupMenuListener listener) {
        contextPopupMenuListener = listener;
    }
    
    /**
     * The input is read as kilobytes: 500 gives "500.0 KB", 2048 gives "2.00 MB" and 3145728 gives
     * "3.00 GB".
     */
    private String formatSize(int size)
    {
        String h = "";
        if (size >= 1024 && size < 1048576) {
            h = String.format(Locale.US, "%.2f", (float)(size / 1024.0));
            h += " MB";
        } else if (size >= 1048576) {
            h = String.format(Locale.US, "%.2f", (float)(size / 1048576.0));
            h += " GB";
        } else {
            h = String.format(Locale.US, "%.1f", (float)size);
            h += " KB";
        }
        return h;
    }

    private String formatSpeed(int speedKB)
    {
        // Integer division picks the unit from the value divided by 1024; for example, 2097152
        // gives 2048, which formats as "2.00 MB".
        int speed = speedKB / 1024;
        String h = "";
        if (speed >= 1024 && speed < 1048576) {
            h = String.format(Locale.US, "%.2f", (float)(speed / 1024.0));
            h += " MB";
        } else if (speed >= 1048576) {
            h = String.format(Locale.US, "%.2f", (float)(speed / 1048576.0));
            h += " GB";
        } else {
            // The smallest range divides the raw input as a float, so 512 prints "0.5 KB/s" rather
            // than the 0 that integer division gives.
            h = String.format(Locale.US, "%.1f", (float)(speedKB / 1024.0));
            h += " KB/s";
        }
        return h;
    }
}
