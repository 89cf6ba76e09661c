/*
 * Supplies three pages of Lottie step animations to a HwPagerAdapter-based pager, with one page
 * per entry in mAnimIds. The constructor picks the layout once: landscape phones get an image-only
 * page, and otherwise a portrait page shows title and content text read from string arrays.
 * instantiateItem inflates each page, sizes and loads its animation, records the view in
 * lottieAnimationViews and attaches the page to the container, and destroyItem detaches it. The
 * host calls playAnim with a page index to start that page's animation, and releaseMember to empty
 * Lottie's shared composition cache.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomPageAdapter extends HwPagerAdapter {
    /**
     * Asset names of the Lottie files, and their count sets the page count; a page without a
     * matching title or content entry keeps the layout's default text.
     */
    public String[] mAnimIds = new String[] {
        "step1.json",
        "step2.json",
        "step3.json"
    };

    public String[] mTitles;
    public String[] mContents;
    public Activity mActivity;
    public List<LottieAnimationView> lottieAnimationViews = new ArrayList<>();
    /**
     * Fixed in the constructor; instantiateItem reads it to pick the layout and the image size,
     * and mTitles and mContents are loaded only when it is false.
     */
    public boolean isShowLandLayout;

    public CustomPageAdapter(Activity activity) {
        mActivity = activity;
        isShowLandLayout = ScreenUiUtils.isCellPhoneHorizontal(mActivity);
        if (!isShowLandLayout) {
            mTitles = mActivity.getResources().getStringArray(com.huawei.ohos.suggestion.R.array.titles);
            mContents = mActivity.getResources().getStringArray(com.huawei.ohos.suggestion.R.array.contents);
        }
    }

    @Override
    public int getCount() {
        return mAnimIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A null page object or container is ignored, and so is any non-View object, since
        // instantiateItem only ever returns views.
        if (object == null || container == null) {
            return;
        }
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (isShowLandLayout) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_img_land, container, false);
        } else {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_img_portrait, container, false);
            TextView title = view.findViewById(R.id.tv_title);
            TextView content = view.findViewById(R.id.tv_content);
            // The index checks leave a page with no matching string at the layout's default text,
            // for example position 2 against a two-entry array.
            if (position >= 0 && position < mTitles.length) {
                title.setText(mTitles[position]);
            }
            if (position >= 0 && position < mContents.length) {
                content.setText(mContents[position]);
            }
            // 超级字体功能
            if (HugeFontUtils.isHugeFont()) {
                // With huge fonts on, the size 20 is in sp so it follows the system font scale;
                // otherwise it is in dip, which ignores that scale.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        }
        LottieAnimationView animationView = view.findViewById(R.id.animation_view);
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        // Only LinearLayout params are resized; views under any other parent type keep the size
        // from the layout file.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animationView.getLayoutParams();
            // Width and height get the same SizeFitUtil value for the current orientation, so the
            // animation is square.
            params.width = SizeFitUtil.getImgSize(mActivity, isShowLandLayout);
            params.height = SizeFitUtil.getImgSize(mActivity, isShowLandLayout);
            animationView.setLayoutParams(params);
        }
        if (mAnimIds != null && mAnimIds.length > position) {
            // Bitmaps referenced by the animation JSON are loaded from the images assets folder.
            animationView.setImageAssetsFolder("images");
            animationView.setAnimation(mAnimIds[position]);
            // Only the first page starts playing here; the other pages start when the host calls
            // playAnim for them.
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
     * 清除缓存
     */
    public void releaseMember() {
        // Clears Lottie's process-wide composition cache, so any later animation load in any view
        // has to parse its JSON again.
        LottieCompositionCache.getInstance().clear();
    }

    public void playAnim(int position) {
        // Returns without action for a page that has not been instantiated yet, whether it lies
        // past the list or sits in a null padding slot.
        if (lottieAnimationViews.size() <= position || lottieAnimationViews.get(position) == null) {
            return;
        }
        lottieAnimationViews.get(position).playAnimation();
    }
}
