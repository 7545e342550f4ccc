/*
 * Tests that Core.image() fetches a served image, applies the request's options and displays it in
 * an ImageView. Each test encodes a 3×2 red bitmap and registers it as the reply for img.example.
 * It then idles until the view holds a Glide bitmap drawable, since the load finishes
 * asynchronously.
 */
package com.netease.cm.core.module.image;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.netease.cm.core.Core;
import com.netease.cm.core.CoreSetup;
import com.netease.cm.core.module.image.internal.DecodeFormat;
import com.netease.cm.core.module.image.transformation.RoundedCornersTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ImageModuleTest {

    @Test
    public void servedImageIsShownInImageView() throws Exception {
        CoreSetup.install();
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        StandInServers.register("img.example", (request, path) -> new MockResponse()
                .setBody(new Buffer().write(png.toByteArray())));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The view is laid out at 30×20, larger than the 3×2 source.
        activity.setContentView(view, new ViewGroup.LayoutParams(30, 20));
        Core.image().with(activity).load("http://img.example/a.png")
                .transform(new RoundedCornersTransformation(6, 0, RoundedCornersTransformation.CornerType.ALL))
                .display(view);
        CoreSetup.idleUntil(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
        // Expected: the shown bitmap keeps the 3×2 source size rather than being scaled to the
        // 30×20 view.
        assertEquals(3, shown.getWidth());
        assertEquals(2, shown.getHeight());
    }

    @Test
    public void chosenDecodeFormatSetsShownBitmapConfig() throws Exception {
        CoreSetup.install();
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG carries no alpha channel, so the RGB_565 preference can be honoured for this image.
        source.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        StandInServers.register("img.example", (request, path) -> new MockResponse()
                .setBody(new Buffer().write(jpeg.toByteArray())));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(30, 20));
        Core.image().with(activity).load("http://img.example/b.jpg")
                .decodeFormat(DecodeFormat.PREFER_RGB_565)
                .display(view);
        CoreSetup.idleUntil(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
        // The decoded bitmap is expected to use RGB_565 rather than the ARGB_8888 the source was
        // made with.
        assertEquals(Bitmap.Config.RGB_565, shown.getConfig());
    }
}
