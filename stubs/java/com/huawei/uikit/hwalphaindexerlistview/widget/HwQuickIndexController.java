// Stand-in for the UI kit class com.huawei.uikit.hwalphaindexerlistview.widget.HwQuickIndexController: scrolls a ListView to the section picked on an alpha indexer, and marks the section at the top of the list.
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class HwQuickIndexController {
    private final ListView mListView;
    private final HwAlphaIndexerListView mIndexer;

    public HwQuickIndexController(ListView listView, HwAlphaIndexerListView indexer) {
        mListView = listView;
        mIndexer = indexer;
    }

    /**
     * Connects indexer and list.
     */
    public void setOnListen() {
        if (mListView == null || mIndexer == null) {
            return;
        }
        mIndexer.setOnSectionSelectedListener(this::scrollToSection);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                SectionIndexer indexer = getSectionIndexer();
                if (indexer != null && totalItemCount > 0) {
                    int position = Math.max(0, firstVisibleItem - mListView.getHeaderViewsCount());
                    Object[] sections = indexer.getSections();
                    int section = indexer.getSectionForPosition(position);
                    if (section >= 0 && section < sections.length) {
                        mIndexer.setSelectedSection(String.valueOf(sections[section]));
                    }
                }
            }
        });
    }

    private void scrollToSection(String section) {
        SectionIndexer indexer = getSectionIndexer();
        if (indexer == null) {
            return;
        }
        Object[] sections = indexer.getSections();
        for (int i = 0; i < sections.length; i++) {
            if (String.valueOf(sections[i]).equals(section)) {
                int position = indexer.getPositionForSection(i);
                if (position >= 0) {
                    mListView.setSelection(position + mListView.getHeaderViewsCount());
                }
                return;
            }
        }
    }

    private SectionIndexer getSectionIndexer() {
        Adapter adapter = mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }
}
