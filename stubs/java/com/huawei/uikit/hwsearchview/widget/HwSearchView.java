// Stand-in for the UI kit widget com.huawei.uikit.hwsearchview.widget.HwSearchView: an always-expanded androidx SearchView whose bar is id hwsearchview_search_bar and whose text field is an HwSearchAutoComplete.
package com.huawei.uikit.hwsearchview.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;

import com.huawei.uikit.hwsearchview.R$id;

/**
 * The SearchView's own layout is inflated through a context whose inflater creates the text field
 * as HwSearchAutoComplete and the plain ImageView/TextView children as their AppCompat versions,
 * whatever the hosting activity is.
 */
public class HwSearchView extends SearchView {
    private static final String SEARCH_AUTO_COMPLETE_CLASS = SearchView.SearchAutoComplete.class.getName();

    /**
     * The search text field.
     */
    public static class HwSearchAutoComplete extends SearchView.SearchAutoComplete {
        public HwSearchAutoComplete(Context context) {
            super(context);
        }

        public HwSearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public HwSearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }

    public HwSearchView(Context context) {
        this(context, null);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.searchViewStyle);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new SearchInflaterContext(context), attrs, defStyleAttr);
        View searchBar = findViewById(androidx.appcompat.R.id.search_bar);
        if (searchBar != null) {
            searchBar.setId(R$id.hwsearchview_search_bar);
        }
        setIconifiedByDefault(false);
    }

    private static final class SearchInflaterContext extends ContextWrapper {
        private LayoutInflater mInflater;

        SearchInflaterContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                return super.getSystemService(name);
            }
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                mInflater.setFactory2(new LayoutInflater.Factory2() {
                    @Override
                    public View onCreateView(View parent, String viewName, Context viewContext, AttributeSet attrs) {
                        return onCreateView(viewName, viewContext, attrs);
                    }

                    @Override
                    public View onCreateView(String viewName, Context viewContext, AttributeSet attrs) {
                        if (SEARCH_AUTO_COMPLETE_CLASS.equals(viewName)) {
                            return new HwSearchAutoComplete(viewContext, attrs);
                        }
                        if ("ImageView".equals(viewName)) {
                            return new AppCompatImageView(viewContext, attrs);
                        }
                        if ("TextView".equals(viewName)) {
                            return new AppCompatTextView(viewContext, attrs);
                        }
                        return null;
                    }
                });
            }
            return mInflater;
        }
    }
}
