/*
 * Inflates one item layout and tags its root view with the holder itself, so get can return the
 * same holder when that view comes back as a convertView. Child lookups are cached by id in a
 * SparseArray, so findViewById runs once per id that is found. The setter helpers resolve a child
 * through that cache and then assign text or an image.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.utils.BitmapUtil;

/**
 * 搜索项视图容器
 */
public class SearchItemViewHolder {
    /**
     * Cache of child views keyed by view id, filled on demand by getView.
     */
    public final SparseArray<View> mViews;
    public final View mContainerView;

    public SearchItemViewHolder(Context context, ViewGroup parent, int layoutId) {
        mViews = new SparseArray<>();
        // attachToRoot is false, so parent only supplies layout params and the inflated view is
        // not added to it.
        mContainerView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get relies on this tag to recognise a reusable view.
        mContainerView.setTag(this);
    }

    /**
     * 获取搜索项视图容器
     *
     * @param context 上下文
     * @param convertView 复用视图
     * @param parent 父布局
     * @param layoutId 布局文件
     * @return 搜索项视图持有类
     */
    public static SearchItemViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // Reuse happens only when the tag is a SearchItemViewHolder; a null convertView, or one
        // tagged with anything else, inflates a new holder.
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof SearchItemViewHolder) {
                return (SearchItemViewHolder) tag;
            }
        }
        return new SearchItemViewHolder(context, parent, layoutId);
    }

    /**
     * 查找子view
     *
     * @param viewId 子view的id
     * @param <T> 派生了 View 的类型
     * @return 子View
     */
    public <T extends View> T getView(int viewId) {
        // A null lookup result is stored, but it reads back as null, so the search runs again on
        // the next call.
        View childView = mViews.get(viewId);
        if (childView == null) {
            childView = mContainerView.findViewById(viewId);
            mViews.put(viewId, childView);
        }
        // Unchecked cast: asking for a type the child does not have fails with ClassCastException
        // where the result is assigned.
        return (T) childView;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public AppCompatImageView getImageView(int viewId) {
        return getView(viewId);
    }

    /**
     * 设置子View的文字
     *@param viewId view的id
     * @param text 设置的文字
     */
    public void setText(int viewId, String text) {
        // The id must exist in the inflated layout, because setText is called directly on the
        // looked-up view.
        TextView textView = getTextView(viewId);
        textView.setText(text);
    }

    /**
     * 设置子View的图片
     * @param viewId Image view的id
     * @param imageId 设置的图片id
     */
    public void setViewImage(int viewId, int imageId) {
        AppCompatImageView imageView = getImageView(viewId);
        imageView.setImageResource(imageId);
    }

    public void setViewImage(int viewId, RecommendAppInputInfo appInputInfo) {
        // Image loading for app and ability items is delegated to BitmapUtil with the cached image
        // view.
        BitmapUtil.setImageViewDrawableSync(getImageView(viewId), appInputInfo, true, false);
    }

    public void setViewImage(int viewId, RecommendChildAbilityInputInfo childAbilityInputInfo) {
        BitmapUtil.setImageViewDrawableSync(getImageView(viewId), childAbilityInputInfo, true, false);
    }

    public View getContainerView() {
        return mContainerView;
    }
}
