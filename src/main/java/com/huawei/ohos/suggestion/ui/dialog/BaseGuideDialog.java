/*
 * Base for a guide dialog whose view holds a paged guide with a dot indicator and positive and
 * negative buttons. getView inflates the layout and wires the buttons to onPositiveClicked and
 * onNegativeClicked. It then builds the pager through initViewpager and adjusts button text for
 * huge fonts and landscape. As pages change, mMaxIndicatorIndex keeps the furthest page reached.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.adapter.GuidePageAdapter;
import com.huawei.ohos.suggestion.ui.customui.CustomViewPager;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.Optional;

public abstract class BaseGuideDialog extends BaseDialog {
    /**
     * Highest page index selected so far. It only grows: visiting pages 0, 2, 1 leaves it at 2.
     */
    public int mMaxIndicatorIndex = 0;

    public BaseGuideDialog(Context context) {
        super(context);
    }

    /**
     * 获取标题
     *
     */
    public final String[] getTitles() {
        return mContext.getResources().getStringArray(R.array.titles);
    }

    @Override
    public Optional<View> getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_guide, null, false);
        Button positiveButton = rootView.findViewById(R.id.btn_positive);
        Button negativeButton = rootView.findViewById(R.id.btn_negative);
        positiveButton.setOnClickListener(v -> {
            onPositiveClicked();
        });
        negativeButton.setOnClickListener(v -> {
            onNegativeClicked();
        });

        initViewpager(rootView);
        // Both buttons get the huge-font adaptation. In landscape their text size is also capped
        // through limitTextSizeLevel2.
        HugeFontUtils.adaptBigButton(positiveButton);
        HugeFontUtils.adaptBigButton(negativeButton);
        if (ScreenUiUtils.isHorizontal(mContext)) {
            HugeFontUtils.limitTextSizeLevel2(positiveButton);
            HugeFontUtils.limitTextSizeLevel2(negativeButton);
        }
        return Optional.of(rootView);
    }

    public final void initViewpager(View rootView) {
        HwDotsPageIndicator indicator = rootView.findViewById(R.id.indicator_guide);
        indicator.setOnPageChangeListener(new HwViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mMaxIndicatorIndex = Math.max(mMaxIndicatorIndex, position);
            }
        });
        CustomViewPager viewPager = rootView.findViewById(R.id.viewpager_guide);
        // Pages take their titles from the titles string array and their width from the card-type
        // dialog width.
        viewPager.setAdapter(new GuidePageAdapter(mContext, SizeFitUtil.getCardTypeDialogWidth(mContext),
            getTitles(), null));

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            // The pager height is derived from that same width through getAnimSize. It is set only
            // when the params are LinearLayout params; other params stay as inflated.
            lp.height = SizeFitUtil.getAnimSize(mContext, SizeFitUtil.getCardTypeDialogWidth(mContext));
            viewPager.setLayoutParams(lp);
        }

        // The indicator is bound only after the pager has its adapter and height.
        indicator.setViewPager(viewPager);
        // 每5.5秒自动切换一页
        indicator.startAutoPlay(5500);
    }
}
