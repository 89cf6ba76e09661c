// Stand-in for the UI kit class com.huawei.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter: an ArrayAdapter of rows (maps) already sorted by an index key, with "#" and A-Z as sections.
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows whose key starts with a latin letter belong to that letter's section, all others to "#".
 * Subclasses supply getView.
 */
public class HwSortedTextListAdapter extends ArrayAdapter<Map<String, ?>> implements SectionIndexer {
    private static final String[] SECTIONS = HwAlphaIndexerListView.buildSections(false);

    private final String mSortKey;

    public HwSortedTextListAdapter(Context context, int resource, List<? extends Map<String, ?>> data,
            String sortKey) {
        super(context, resource, data == null ? new ArrayList<>() : new ArrayList<>(data));
        mSortKey = sortKey;
    }

    @Override
    public Object[] getSections() {
        return SECTIONS.clone();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (getSectionForPosition(i) == sectionIndex) {
                return i;
            }
        }
        // No row in that section: the first row of a later section, else the last row.
        for (int i = 0; i < count; i++) {
            if (getSectionForPosition(i) > sectionIndex) {
                return i;
            }
        }
        return count - 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return 0;
        }
        Map<String, ?> row = getItem(position);
        Object value = row == null ? null : row.get(mSortKey);
        String key = value == null ? "" : value.toString();
        if (key.isEmpty()) {
            return 0;
        }
        char first = key.substring(0, 1).toUpperCase(Locale.ROOT).charAt(0);
        return first >= 'A' && first <= 'Z' ? first - 'A' + 1 : 0;
    }
}
