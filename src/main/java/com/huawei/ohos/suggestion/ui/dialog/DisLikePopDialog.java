/*
 * Shows a small popup menu on a view group, holding "not interested" items that notify an optional
 * listener and close the popup when tapped. initComponent builds itemCount() item views, which is
 * fixed at one, and keeps them in a list. It then widens every item to the widest item's width so
 * the column lines up. The listener is read at click time, so it can be set before or after the
 * menu is built.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.customui.PopItemView;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.TalkBackUtil;

import java.util.ArrayList;

/**
 * DisLikePop dialog
 *
 */
public class DisLikePopDialog extends CustomPopView {
    public final Context mContext;
    /**
     * Filled by initComponent; getMaxItemWidth and getItemCount both give 0 before the items are
     * built.
     */
    public final ArrayList<PopItemView> mPopItemViewArrayList = new ArrayList<>();

    public DisLikeListener mDisLikeListener;

    public DisLikePopDialog(Context context, View anchor, ViewGroup contentView) {
        super(context, anchor, contentView);
        this.mContext = context;
    }

    public void show(View anchor, BitmapDrawable background, CustomPopView.Callback callback) {
        // popAndShow needs a ViewGroup; any other anchor only logs an error and nothing is shown.
        if (anchor instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) anchor;
            super.popAndShow(viewGroup, background, callback);
        } else {
            LogUtil.error("DiscoveryPopDialog", "FaPopDialog#popAndShow not in ViewGroup");
        }

    }

    public void setDisLikeListener(DisLikeListener disLikeListener) {
        this.mDisLikeListener = disLikeListener;
    }

    @Override
    public void initComponent() {
        // Without a content view there is no menu wrapper to add items to.
        if (getContentView() == null) {
            return;
        }
        LinearLayout popMenu = getContentView().findViewById(R.id.pop_dl_wrapper);
        for (int index = 0; index < itemCount(); index++) {
            PopItemView popItemView = new PopItemView(mContext);
            // The last item drops its separator line; with itemCount() returning 1, the single
            // item has none.
            if (index == itemCount() - 1) {
                popItemView.setHasLine(false);
            }
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setItemView(popItemView, index);
            popItemView.setLayoutParams(lp);
            popMenu.addView(popItemView);
            mPopItemViewArrayList.add(popItemView);
        }
        // Widths are set in a second pass because the maximum is known only once every item is in
        // the list.
        for (PopItemView popItemView : mPopItemViewArrayList) {
            popItemView.getLayoutParams().width = getMaxItemWidth();
            popItemView.setTextWidth(popItemView.getLayoutParams().width);
        }
    }

    @Override
    public int getMaxItemWidth() {
        int maxWidth = 0;
        if (mPopItemViewArrayList.isEmpty()) {
            LogUtil.error("DiscoveryPopDialog", "popItemViewArrayList is invalid");
            return 0;
        }
        for (PopItemView popItemView : mPopItemViewArrayList) {
            // A null entry ends the scan and yields width 0, not a partial maximum.
            if (popItemView == null) {
                LogUtil.error("DiscoveryPopDialog", "popItemView is invalid");
                return 0;
            }
            int width = popItemView.getItemWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    @Override
    public int getItemCount() {
        return mPopItemViewArrayList.size();
    }

    @Override
    public void destroy() {
        LogUtil.info("DiscoveryPopDialog", "destroy");
        super.destroy();
    }

    public void setItemView(PopItemView itemView, int index) {
        itemView.setText(getResources().getText(R.string.pop_menu_xiaoyi_not_interested).toString());
        TalkBackUtil.handleAccessibilityHoverEvent(mContext, itemView);
        itemView.setContentDescription(getResources().getText(R.string.pop_menu_xiaoyi_not_interested).toString());
        itemView.setItemIcon(R.drawable.ic_dislike);
        // The popup is destroyed after a tap whether or not a listener is set.
        itemView.setClickListener(v -> {
            DisLikeListener disLikeListener = this.mDisLikeListener;
            if (disLikeListener != null) {
                disLikeListener.dislike();
            }
            destroy();
        });
    }

    public int itemCount() {
        return 1;
    }

    public interface DisLikeListener {
        void dislike();
    }
}
