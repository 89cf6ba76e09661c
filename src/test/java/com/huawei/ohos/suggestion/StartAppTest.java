/*
 * Starts one activity of the app under Robolectric with native graphics, draws its decor view into
 * a bitmap, saves it as a PNG and prints every visible non-empty text. Without the start.activity
 * property it uses the app's single launcher activity and its launch intent. With it, it starts
 * that class by name, adding the start.data URI when one is given. collectTexts walks the view
 * tree depth first and skips hidden subtrees.
 */
package com.huawei.ohos.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app as a launcher does (or the activity named by -Dstart.activity, with the
 * data URI -Dstart.data), saves a PNG of the screen under target/screenshots and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        // An empty value, the default, selects the launcher path.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            // The query is limited to the app's own package, so activities of other installed
            // packages are not counted.
            List<ResolveInfo> found = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
            // Exactly one launcher activity is required, so the class name taken next is
            // unambiguous.
            assertEquals(1, found.size());
            name = found.get(0).activityInfo.name;
            intent = pm.getLaunchIntentForPackage(context.getPackageName());
        } else {
            // setClassName with the context places the class in the app's own package.
            intent = new Intent().setClassName(context, name);
            String data = System.getProperty("start.data", "");
            if (!data.isEmpty()) {
                intent.setData(Uri.parse(data));
            }
        }
        // Class.forName throws for an unknown name, and asSubclass throws ClassCastException when
        // the class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
            .setup().get();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so setup must have laid the window out.
        assertTrue(root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file takes the simple class name, e.g. a.b.MainActivity gives MainActivity.png; a
        // name without dots gives -1 + 1 = 0, so the whole name is used.
        File png = new File("target/screenshots", name.substring(name.lastIndexOf('.') + 1) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + name + " saved as " + png.getAbsolutePath());
        texts.forEach(text -> System.out.println("  text: " + text));
        // Fails when no visible view shows any text.
        assertTrue("texts shown", !texts.isEmpty());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Any view that is not VISIBLE stops the walk, so GONE and INVISIBLE views and all their
        // children are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts print in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
