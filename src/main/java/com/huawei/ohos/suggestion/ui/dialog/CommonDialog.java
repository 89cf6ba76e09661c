/*
 * Confirm dialog that shows one string resource as its body, with sure and cancel button labels.
 * Button taps are forwarded to an optional ClickedListener after the base handling.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import java.util.Optional;

/**
 * CommonDialog
 *
 */
public class CommonDialog extends BaseDialog {
    public final int mContentResId;

    public final ClickedListener mListener;

    /**
     * CommonDialog
     *
     * @param context context
     * @param contentResId contentResId
     * @param listener listener
     */
    public CommonDialog(Context context, int contentResId, ClickedListener listener) {
        super(context, true);
        this.mContentResId = contentResId;
        this.mListener = listener;
    }

    @Override
    public Optional<View> getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_common, null, false);
        TextView content = rootView.findViewById(R.id.tv_content);
        // The content id is resolved when the view is built, not in the constructor.
        content.setText(ResourceUtil.getString(mContentResId, ""));
        return Optional.of(rootView);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public Optional<String> getPositiveText() {
        // Both labels come from string resources, so these Optionals are always present.
        return Optional.of(mContext.getString(R.string.sure));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(mContext.getString(R.string.cancel));
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // The base handling runs first, then the listener if one was given. A null listener is
        // skipped without error, and the negative path works the same way.
        Optional.ofNullable(mListener).ifPresent(ClickedListener::onPositiveClicked);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        Optional.ofNullable(mListener).ifPresent(ClickedListener::onNegativeClicked);
    }

    /**
     * 按钮的点击事件
     *
     */
    public interface ClickedListener {
        /**
         * 点击确定
         */
        void onPositiveClicked();

        /**
         * 点击取消
         */
        void onNegativeClicked();
    }
}
