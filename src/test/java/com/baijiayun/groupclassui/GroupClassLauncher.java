/*
 * Reads each room value from a system property and falls back to a default when it is absent; for
 * example, without class.user.type the user is a Teacher. After setup the main looper is idled so
 * posted layout work runs. The decor view is then drawn into an ARGB bitmap of its laid-out size,
 * and the file is written as PNG.
 */
package com.baijiayun.groupclassui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the group class under Robolectric with the room data given as system properties, lays
 * it out at tablet size and saves a PNG of it under target/ (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupClassLauncher {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class)
                .putExtra(GroupClassActivity.EXTRA_ROOM_TITLE, System.getProperty("class.title", "Group class"))
                .putExtra(GroupClassActivity.EXTRA_USER_NUMBER, System.getProperty("class.user.number", "1"))
                .putExtra(GroupClassActivity.EXTRA_USER_NAME, System.getProperty("class.user.name", "Teacher"))
                .putExtra(GroupClassActivity.EXTRA_USER_TYPE, System.getProperty("class.user.type", "Teacher"));
        GroupClassActivity activity = Robolectric.buildActivity(GroupClassActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the width or height is 0, so layout must already have happened.
        // The 1280x800 dp mdpi qualifier gives a 1280x800 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if target/ does not exist, the
        // stream fails with FileNotFoundException.
        File file = new File("target/groupclass.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
