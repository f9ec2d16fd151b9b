package com.quaronia.mtn.ui.activity.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.file.FileUtil;
import com.quaronia.mtn.ui.BasicActivity;
import com.velretro.softclient.rbt.baseline.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes a photo with the camera or picks one from the album, crops it to a square
 * head picture kept at {@link #PHOTO_PATH}, and hands that file to {@link #excutePhoto}.
 */
public abstract class ImageCropActivity extends BasicActivity {

    /** The cropped head picture. */
    public static final String PHOTO_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/mtn_rbt/photo/head.png";

    private static final String TAG = "ImageCropActivity";

    /** Where the camera writes the photo it takes. */
    private static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/mtn_rbt/photo/camera.jpg";

    private static final int REQUEST_CAMERA = 101;

    private static final int REQUEST_ALBUM = 102;

    /** The side of the cropped picture in pixels. */
    private static final int PHOTO_SIZE = 200;

    /** Takes a photo with the camera. */
    protected void toCamera() {
        FileUtil.makeDirsIfNotExist(FileUtil.getFilePath(CAMERA_PATH));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_PATH)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Picks a picture from the album. */
    protected void toAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // setType alone would clear the data: the album's URI goes with the type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Uses the cropped picture.
     *
     * @param path the file of the cropped picture
     */
    protected abstract void excutePhoto(String path);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
            return;
        }
        Bitmap picture = null;
        if (requestCode == REQUEST_CAMERA) {
            picture = BitmapFactory.decodeFile(CAMERA_PATH);
        } else if (data != null && data.getData() != null) {
            picture = decode(data.getData());
        }
        if (picture != null && crop(picture)) {
            excutePhoto(PHOTO_PATH);
        } else {
            showToast(R.string.msg_myprofile_edit_message_photo_update_fail);
        }
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.e(TAG, "cannot read " + uri, e);
            return null;
        } finally {
            FileUtil.closeStream(in);
        }
    }

    /**
     * Cuts the middle square out of the picture, scales it to the head picture's size and keeps
     * it as PNG at {@link #PHOTO_PATH}.
     */
    private boolean crop(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        Bitmap head = Bitmap.createScaledBitmap(square, PHOTO_SIZE, PHOTO_SIZE, true);
        FileUtil.makeDirsIfNotExist(FileUtil.getFilePath(PHOTO_PATH));
        OutputStream out = null;
        try {
            out = new FileOutputStream(PHOTO_PATH);
            return head.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e(TAG, "cannot write " + PHOTO_PATH, e);
            return false;
        } finally {
            FileUtil.closeStream(out);
        }
    }
}
