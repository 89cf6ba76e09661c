/*
 * Binds a list of option strings to toggle buttons in a FlowLayout and records which options the
 * user has selected. Each holder is inflated with an 8dp top and right margin. Binding sets the
 * option text for both toggle states, clears the check and routes clicks to changeButtonState.
 * That method writes the chosen position plus one, or -1, into the options array, and getOptions
 * hands out a copy of it.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.customui.FlowLayout;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.uikit.hwtoggle.widget.HwToggleButton;

import java.util.Arrays;
import java.util.List;

public class FlowAdapter extends FlowLayout.Adapter<FlowAdapter.FlowViewHolder> {
    private static final String TAG = "FlowAdapter";
    public Context context;
    public List<String> optionList;
    /**
     * One slot per option, where -1 means unselected; only the first five positions can be
     * recorded, because changeButtonState ignores any position past the array.
     */
    public int[] options = new int[] {
        -1, -1, -1, -1, -1
    };

    public FlowAdapter(Context context, List<String> optionList) {
        this.context = context;
        this.optionList = optionList;
    }

    @Override
    public FlowViewHolder onCreateViewHolder(ViewGroup parent) {
        View childView = LayoutInflater.from(context).inflate(R.layout.item_dislike_reason, parent, false);
        // Copies the inflated params into margin params so that margins can be set even when the
        // layout supplied plain LayoutParams.
        ViewGroup.MarginLayoutParams lpNew = new ViewGroup.MarginLayoutParams(childView.getLayoutParams());

        // 8dp is converted to pixels and used as the top and right margins, which spaces adjacent
        // toggles and rows apart.
        int marginDp = ResourceUtil.dp2Px(context, 8F);
        lpNew.setMargins(0, marginDp, marginDp, 0);
        childView.setLayoutParams(lpNew);

        return new FlowViewHolder(childView);
    }

    @Override
    public void onBindViewHolder(FlowViewHolder holder, int position) {
        if (optionList == null || optionList.size() <= position) {
            LogUtil.warn(TAG, "onBindViewHolder -> optionList is error");
            return;
        }
        String szOption = optionList.get(position);
        // The same text is used for the on and off states, so the label stays the same when the
        // button is toggled.
        holder.hwToggleButton.setTextOn(szOption);
        holder.hwToggleButton.setTextOff(szOption);
        holder.hwToggleButton.setChecked(false);
        holder.hwToggleButton.setOnClickListener(view -> changeButtonState(view, position));
    }

    /**
     * If the current status of the button instance is checked,
     * assign the index of selected options (the ordinal number of subscripts plus 1)
     * to the options array (dislike options array, the default initial value is-1).
     * If the status quo is unchecked, the value obtained will be discarded
     *
     * @param view       Button instance
     * @param position   Subscript number
     */
    public final void changeButtonState(View view, int position) {
        if (!(view instanceof HwToggleButton)) {
            LogUtil.warn(TAG, "changeButtonState -> view error");
            return;
        }
        int length = options.length;
        if (position < 0 || position >= length) {
            LogUtil.warn(TAG, "changeButtonState -> position error");
            return;
        }
        // Example: checking the option at position 2 stores 3, and unchecking it stores -1 again.
        options[position] = ((HwToggleButton) view).isChecked() ? (position + 1) : -1;
    }

    /**
     * Get deep copy of options array.
     *
     * @return options array copy
     */
    public int[] getOptions() {
        // Returns a copy, so callers cannot change the selection state held by the adapter.
        return Arrays.copyOf(options, options.length);
    }

    @Override
    public int getItemCount() {
        if (optionList == null) {
            LogUtil.warn(TAG, "getItemCount -> optionList is empty");
            return 0;
        }
        return optionList.size();
    }

    public class FlowViewHolder extends FlowLayout.ViewHolder {
        public HwToggleButton hwToggleButton;

        public FlowViewHolder(View itemView) {
            super(itemView);
            this.hwToggleButton = (HwToggleButton) itemView.findViewById(R.id.hw_toggle_btn);
        }
    }
}
