package com.quaronia.mtn.ui.widget.imagLoader;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quaronia.mtn.ServerRule;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An image the server serves ends up in the image view, after the default image.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationImageLoaderTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void servedImageReplacesTheDefaultOne() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ApplicationImageLoader.getInstance().displayImageWithDisc(
                SERVER.get().baseUrl() + "/media/img/catalog/cat_love.png", view, R.drawable.ic_launcher);
        ServerRule.await(() -> width(view.getDrawable()) == 160);
        assertEquals(160, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    private static int width(Drawable drawable) {
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? -1 : bitmap.getWidth();
    }
}
