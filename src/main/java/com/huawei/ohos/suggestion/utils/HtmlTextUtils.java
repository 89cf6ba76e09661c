/*
 * Turns plain strings into styled, clickable spans for privacy and agreement texts, and reads
 * bundled asset files. The public span helpers find where a phrase sits in the text, attach a
 * ClickableSpan there, and then put the string on the view. setPrivacySpan and
 * setClickBoldTextSpan send clicks to onPrivacySpanClick, which matches the clicked phrase against
 * localized strings to pick the Intent to start. initUrlFromLocal reads the JSON asset table
 * through getAssetFileContent and looks up one key, returning an empty string on any failure.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.IncrementServicesDialogActivity;
import com.huawei.ohos.suggestion.ui.activity.PresetPermissionsActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyActivity;
import com.huawei.ohos.suggestion.ui.activity.UserAgreementActivity;

import huawei.android.widget.HwTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Html util class
 *
 */
public class HtmlTextUtils {
    /**
     * Alpha on the 0–255 scale that setBoldTextSpan applies to the bold text colour, so that text
     * is slightly translucent.
     */
    private static final int ALPHA = 230;

    private static final String TAG = "HtmlTextUtils";
    /**
     * Means "not found", the same value indexOf and lastIndexOf return, so a missing first match
     * skips the second setPrivacySpan call.
     */
    private static final int DEFAULT_VALUE = -1;
    /**
     * Name of the asset file that initUrlFromLocal reads and parses as one JSON object of
     * key-to-address pairs.
     */
    private static final String SERVER_ADDR_CONFIG_TABLE = "privacy_question_urls.json";
    /**
     * Chunk size in bytes of the read buffer in getAssetFileContent; it does not limit the file
     * size.
     */
    private static final int DEFAULT_SIZE = 2048;
    /**
     * Returned by getSmartSuggestions for every language except Chinese.
     */
    private static final String EN_SMART_SUGGESTIONS = "Smart Suggestions";
    private static final String OOBE_MAIN_PACKAGE = "com.huawei.hwstartupguide";

    private HtmlTextUtils() {
    }

    /**
     * Deal with String and click
     *
     * @param spannableString mainly spannable String
     * @param context         context
     * @param defaultString   default string
     * @param textView        textView
     */
    public static void handleStringClick(SpannableString spannableString, Context context, String defaultString,
        TextView textView) {
        // All three inputs are needed; when one is missing, the view keeps its old text.
        if (textView == null || context == null || TextUtils.isEmpty(spannableString)) {
            LogUtil.error(TAG, "handleStringClick context or textview or spannableString is null");
            return;
        }
        if (!TextUtils.isEmpty(defaultString)) {
            // Searches from the end, so the last occurrence of the phrase always gets a span when
            // one exists.
            int secondDefaultStringStart = spannableString.toString().lastIndexOf(defaultString);
            int firstDefaultStringStart = DEFAULT_VALUE;
            if (secondDefaultStringStart >= 0) {
                // Searches only the text before the last match, which gives the one just before
                // it. For "A and A and A" with "A", the last match is at 12 and this finds 6. The
                // "A" at 0 gets no span, so at most two occurrences become clickable.
                firstDefaultStringStart = spannableString.toString().substring(0, secondDefaultStringStart)
                    .lastIndexOf(defaultString);
                setPrivacySpan(context, spannableString, secondDefaultStringStart, defaultString, true);
            }
            if (firstDefaultStringStart >= 0) {
                setPrivacySpan(context, spannableString, firstDefaultStringStart, defaultString, true);
            }
        }
        textView.setText(spannableString);
        textView.setMovementMethod(new LocalLinkMovementMethod());
        // Reports the view as focused to accessibility services once the new text is set.
        textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Set span text
     *
     * @param context        context
     * @param spannableString mainly spannable String
     * @param boldTextStart  bold text start position in complete string
     * @param boldTextEnd    bold text
     */
    public static void setBoldTextSpan(Context context, SpannableString spannableString, int boldTextStart,
        String boldTextEnd) {
        // A null context or empty text makes this method return without adding a span.
        if (context == null || TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(boldTextEnd)) {
            LogUtil.error(TAG, "setBoldTextSpan context or spannable or boldText is null");
            return;
        }
        // End is exclusive. Start 4 with "Terms" gives 9, which covers indices 4–8.
        int to = boldTextStart + boldTextEnd.length();
        // A negative start means the phrase was not found. With a start of 0 or more, to can only
        // be 0 or less if the addition overflowed.
        if (boldTextStart < 0 || to <= 0) {
            return;
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // framework color resource
                textPaint.setColor(context.getColor(33882642));
                textPaint.setAlpha(ALPHA);
                textPaint.setFakeBoldText(true);
                textPaint.setUnderlineText(false);
            }
        }, boldTextStart, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Set hwTextView span text
     *
     * @param hwTextView     hw textview
     * @param spannableString Span string
     * @param boldTextEnd    text to be set bold
     * @param typeface       text typeface
     */
    public static void setClickBoldTextSpan(HwTextView hwTextView, SpannableString spannableString, String boldTextEnd,
        Typeface typeface) {
        if (hwTextView == null || TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(boldTextEnd)) {
            LogUtil.error(TAG, "setClickBoldTextSpan hwTextView or spannable or boldText is null");
            return;
        }
        // Only the first occurrence is styled and made clickable.
        int boldTextStart = spannableString.toString().indexOf(boldTextEnd);
        int to = boldTextStart + boldTextEnd.length();
        // When the phrase is missing, the view still gets the unstyled string, but no movement
        // method or accessibility event is set.
        if (boldTextStart <= -1 || to <= 0) {
            hwTextView.setText(spannableString);
            return;
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Uses the view's current context when clicked, so the target screen starts from
                // that context.
                onPrivacySpanClick(boldTextEnd, hwTextView.getContext());
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(hwTextView.getContext().getColor(R.color.emui_activated));
                // Unlike setBoldTextSpan, this span is not fake-bold; the boldness comes only from
                // the optional typeface.
                textPaint.setFakeBoldText(false);
                textPaint.setUnderlineText(false);
                if (typeface != null) {
                    textPaint.setTypeface(typeface);
                }
            }
        }, boldTextStart, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hwTextView.setText(spannableString);
        hwTextView.setMovementMethod(new LocalLinkMovementMethod());
        hwTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Shared by handleStringClick. The caller gives the start index; spanText is both the covered
     * text and the key that onPrivacySpanClick uses to choose a target on click.
     */
    private static void setPrivacySpan(Context context, SpannableString spannableString, int boldTextStart,
        final String spanText, final boolean isFakeBoldText) {
        if (context == null || TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(spanText)) {
            return;
        }
        int to = boldTextStart + spanText.length();
        // Same guard as setBoldTextSpan: the start must be found and the exclusive end must not
        // overflow.
        if (boldTextStart > -1 && to > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LogUtil.debug(TAG, "setPrivacySpan string:" + spanText);
                    onPrivacySpanClick(spanText, context);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(context.getColor(R.color.emui_activated));
                    textPaint.setFakeBoldText(isFakeBoldText);
                    textPaint.setUnderlineText(false);
                }
            }, boldTextStart, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Compares the clicked text case-insensitively with localized string resources, so the span
     * text must match one of them exactly apart from case. The first branch that matches wins.
     */
    private static void onPrivacySpanClick(String spanText, Context context) {
        Intent intent = null;
        if (spanText.equalsIgnoreCase(context.getString(R.string.user_agreement))
            || spanText.equalsIgnoreCase(context.getString(R.string.smart_user_agreement))) {
            intent = new Intent(context, UserAgreementActivity.class);
        } else if (spanText.equalsIgnoreCase(context.getString(R.string.privacy_anouncement_name_overlay))
            || spanText.equalsIgnoreCase(context.getString(R.string.privacy_anouncement_name))
            || spanText.equalsIgnoreCase(context.getString(R.string.privacy_declare))) {
            intent = new Intent(context, PrivacyActivity.class);
        } else if (spanText.equalsIgnoreCase(context.getString(R.string.value_added_services))) {
            intent = new Intent(context, IncrementServicesDialogActivity.class);
        } else if (spanText.equalsIgnoreCase(context.getString(R.string.permission_used_description))) {
            intent = new Intent(context, PresetPermissionsActivity.class);
        } else if (spanText.equalsIgnoreCase(context.getString(R.string.privacy_question_page))) {
            // This is the only branch that starts an external VIEW intent instead of an in-app
            // activity; the address comes from a string resource, not from the JSON asset table.
            intent = new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.china_privacy_question_url)));
        } else {
            // Unknown text starts nothing; this warning is the only result.
            LogUtil.warn(TAG, "onPrivacySpanClick invalid string = " + spanText);
        }
        if (intent != null) {
            ActivityUtils.startActivity(context, intent);
        }
    }

    /**
     * Get privacy question address from address table locally
     *
     * @param spanTextId key of the address in the table
     * @return privacy question address locally
     */
    public static String initUrlFromLocal(String spanTextId) {
        byte[] addrConfigArray = getAssetFileContent(ContextUtil.getGlobalContext(), SERVER_ADDR_CONFIG_TABLE);
        // A missing or unreadable asset gives an empty byte array rather than null, so this check
        // turns it into an empty string.
        if (addrConfigArray == null || addrConfigArray.length == 0) {
            return "";
        }
        String addrConfigInfo = new String(addrConfigArray, StandardCharsets.UTF_8);
        try {
            JSONObject addrConfigContext = new JSONObject(addrConfigInfo);
            // getString throws JSONException when the key is missing, so an absent key also
            // returns an empty string through the catch below.
            return addrConfigContext.getString(spanTextId);
        } catch (JSONException e) {
            LogUtil.error(TAG, "initUrlFromLocal JSONException");
            return "";
        }
    }

    /**
     * Get all the content of an asset file
     *
     * @param context  context
     * @param fileName file name
     * @return byte [ ]
     */
    public static byte[] getAssetFileContent(Context context, String fileName) {
        // Each failure path returns a new empty array and never null, so callers only need to
        // check the length.
        if (context == null) {
            LogUtil.error(TAG, "getAssetFileContent context is null");
            return new byte[0];
        }
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.error(TAG, "getAssetFileContent fileName is empty");
            return new byte[0];
        }
        InputStream ins = null;
        ByteArrayOutputStream baos = null;
        try {
            ins = context.getResources().getAssets().open(fileName);
            baos = new ByteArrayOutputStream();
            byte[] bufferTemp = new byte[DEFAULT_SIZE];
            int len;
            // read returns -1 at end of stream. Each pass copies only the len bytes actually read,
            // so a short final chunk adds no stale buffer bytes.
            while ((len = ins.read(bufferTemp)) != -1) {
                baos.write(bufferTemp, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            LogUtil.error(TAG, "getAssetFileContent exception");
            return new byte[0];
        } finally {
            // Runs on success and on failure; ins may still be null if open threw.
            IoUtils.closeSecure(ins);
            IoUtils.closeSecure(baos);
        }
    }

    /**
     * get app name smart suggestions
     *
     * @param context context
     * @return "Smart Suggestions" or its translation
     */
    public static String getSmartSuggestions(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "getSmartSuggestions context is null");
            return "";
        }
        String smartSuggestions = EN_SMART_SUGGESTIONS;
        // Only Chinese uses the localized resource; every other language gets the fixed English
        // name.
        if (LanguageUtils.isChineseLanguage()) {
            smartSuggestions = context.getString(R.string.smart_suggestion);
        }
        return smartSuggestions;
    }
}
