package com.baijiayun.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for the image loader (a Glide build): loads a local image file, named by a path or a
 * file URL (a query is ignored), into an ImageView.
 */
public class Glide {
    private final Context context;
    private String url;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide asDrawable() {
        return this;
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(url).getPath());
        if (bitmap != null) {
            view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
