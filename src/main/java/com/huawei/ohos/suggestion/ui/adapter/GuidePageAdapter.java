/*
 * Feeds three pages of a guide dialog to a HwPagerAdapter-based pager, each with a Lottie
 * animation, a new-feature line, a title and a content text. The caller passes in the dialog
 * width, which sets the size of the square animation, and the title and content arrays, which are
 * cloned. instantiateItem builds and attaches each page, applies font-size rules through
 * adapterHugeFont and stores the animation view by page index so that playAnim can start it later.
 * destroyItem detaches the page again.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.BoStringHelper;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePageAdapter extends HwPagerAdapter {
    public String[] mAnimIds = new String[] {
        "step1.json", "step2.json", "step3.json"
    };

    public Context mContext;
    /**
     * Width of the hosting dialog; SizeFitUtil.getAnimSize uses it to work out the side length of
     * the animation.
     */
    public int mDialogWidth;
    public String[] mTitles;
    public String[] mContents;
    public List<LottieAnimationView> lottieAnimationViews = new ArrayList<>();

    public GuidePageAdapter(Context context, int dialogWdith, String[] titles, String[] contents) {
        mContext = context;
        mDialogWidth = dialogWdith;
        // A null array leaves its field null; instantiateItem checks for this and then keeps the
        // layout's default text.
        if (titles != null) {
            // Cloned, so later changes to the caller's arrays do not alter the pages.
            mTitles = titles.clone();
        }
        if (contents != null) {
            mContents = contents.clone();
        }
    }

    @Override
    public int getCount() {
        // The page count follows the animation list, not the title or content arrays.
        return mAnimIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null || container == null) {
            return;
        }
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_guide, container, false);
        LottieAnimationView animationView = view.findViewById(R.id.animation_view);
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animationView.getLayoutParams();
            // A single size for width and height keeps the animation square; params of any other
            // layout type are left as inflated.
            params.width = params.height = SizeFitUtil.getAnimSize(mContext, mDialogWidth);
            animationView.setLayoutParams(params);
        }
        TextView newFeature = view.findViewById(R.id.tv_new_feature);
        // The brand check chooses the feature name put into the new-feature text: the
        // smart_suggestion string for Honor, otherwise the text from BoStringHelper.
        newFeature.setText(mContext.getString(R.string.launcher_new_feature,
            SettingUtils.isHonorBrand() ? mContext.getString(R.string.smart_suggestion)
                : BoStringHelper.getCeliaSuggestionStrForSentences()));
        TextView title = view.findViewById(R.id.tv_title);
        if (mTitles != null && mTitles.length > position) {
            title.setText(mTitles[position]);
        }
        TextView content = view.findViewById(R.id.tv_content);
        if (mContents != null && mContents.length > position) {
            content.setText(mContents[position]);
        }
        // 超级字体功能
        adapterHugeFont(title, content);
        if (mAnimIds != null && mAnimIds.length > position) {
            animationView.setImageAssetsFolder("images");
            animationView.setAnimation(mAnimIds[position]);
            // The first page plays at once; the others wait for playAnim.
            if (position == 0) {
                animationView.playAnimation();
            }
            // Views are stored at their page position, and playAnim looks them up by that index.
            while (lottieAnimationViews.size() <= position) {
                lottieAnimationViews.add(null);
            }
            lottieAnimationViews.set(position, animationView);
        }
        container.addView(view);
        return view;
    }

    /**
     * Under huge fonts the title size 20 is in sp and follows the system font scale, and otherwise
     * it is in dip; in landscape, limitTextSizeLevel2 also caps the size of both texts.
     */
    public final void adapterHugeFont(TextView title, TextView content) {
        if (HugeFontUtils.isHugeFont()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        if (ScreenUiUtils.isHorizontal(mContext)) {
            HugeFontUtils.limitTextSizeLevel2(title);
            HugeFontUtils.limitTextSizeLevel2(content);
        }
    }

    public void playAnim(int position) {
        // Skips positions that have not been instantiated, and also null slots left by the padding
        // in instantiateItem.
        if (lottieAnimationViews.size() <= position) {
            return;
        }
        if (lottieAnimationViews.get(position) != null) {
            lottieAnimationViews.get(position).playAnimation();
        }
    }
}
