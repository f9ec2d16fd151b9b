/*
 * Exercises the profile screen reached from the hub's avatar, against the test server. It covers
 * reading and saving the profile, picking or taking a photo that is cropped and uploaded, deleting
 * it, and opening and closing the RBT service. openProfile signs a number in, stores the hub in a
 * field for later checks and returns the profile screen, so each test calls it first. Results are
 * checked on screen, in the server's request log and SMS inbox, and in the files it serves.
 */
package com.quaronia.mtn.ui.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordatix.rbt.user.api.UserLogic;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.quaronia.mtn.App;
import com.quaronia.mtn.DeviceMediaStore;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.login.AgreementActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.user.MyCallertunezActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * The profile (view and edit), the photo (upload and delete) and the RBT
 * service (open and close), from the hub's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * As a ClassRule and Rule together, the server rule wraps the class and also each test.
     */
    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Set by openProfile, so tests can read the hub's views after changes made in the profile.
     */
    private MyCallertunezActivity hub;

    @Test
    public void profileShowsTheServersValuesAndTheEditReachesTheHub() {
        // This number's server profile already holds a name, birthday, signature and the service.
        ProfileActivity profile = openProfile("08031234568");
        TextView name = (TextView) profile.findViewById(R.id.account_info_name_edit);
        TextView birthday = (TextView) profile.findViewById(R.id.account_info_birthday_year_edit);
        TextView signature = (TextView) profile.findViewById(R.id.account_info_signature_edit);
        ServerRule.await(() -> "Tolu".equals(name.getText().toString()));
        // The birthday is shown as year, month and day with spaced dashes.
        assertEquals("1992 - 03 - 14", birthday.getText().toString());
        assertEquals("Music is life", signature.getText().toString());
        assertTrue(((RadioButton) profile.findViewById(R.id.gender_radio_female)).isChecked());
        // The status line names the number without its leading zero.
        assertEquals("8031234568 has the service", text(profile, R.id.account_rbt_status));

        ((EditText) name).setText("Ade");
        profile.findViewById(R.id.gender_radio_male).performClick();
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        // DatePicker months are zero-based: updateDate(1990, 4, 7) is 7 May, shown as "1990 - 05 -
        // 07".
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> "1990 - 05 - 07".equals(birthday.getText().toString()));
        ((EditText) signature).setText("Call me maybe");
        profile.findViewById(R.id.title_right_icon).performClick();

        // The test waits until the gender text is visible again, then checks that it reads Male.
        ServerRule.await(() -> View.VISIBLE == profile.findViewById(R.id.account_info_gender_edit).getVisibility());
        assertEquals("Profile saved.", Screens.toast());
        assertEquals("Male", text(profile, R.id.account_info_gender_edit));
        // The save request must carry the new birthday as year, month, day, hour, minute and
        // second at midnight: 19900507000000.
        assertTrue(SERVER.get().requestLog().stream().anyMatch(r -> r.contains("updateuserprofile.do")
                && r.contains("birthday=19900507000000")));
        // The hub shows the saved name and signature without being reopened.
        assertEquals("Ade", text(hub, R.id.my_callertunez_userinfo_nickname));
        assertEquals("Call me maybe", text(hub, R.id.my_callertunez_userinfo_signature));
    }

    @Test
    public void pickedPhotoIsCroppedUploadedShownAndDeleted() throws IOException {
        ProfileActivity profile = openProfile("08031234567");
        ImageView head = (ImageView) profile.findViewById(R.id.head_image_bitmap);
        ImageView avatar = (ImageView) hub.findViewById(R.id.my_callertunez_userinfo_headimage);
        // Width of the avatar's bitmap before any upload, or -1 when it has none. The later waits
        // detect a change against it.
        int noPhoto = width(avatar);
        head.performClick();
        // With no photo set, the dialog hides the delete row.
        assertEquals(View.GONE, Screens.dialog().findViewById(R.id.delete_photo_lay).getVisibility());
        Screens.dialog().findViewById(R.id.choose_picture_lay).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick intent targets the external images content URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A 300 x 400 picture of the device's album.
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png");
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(album)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result hands back a file URI to the PNG, as an album app would.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

        // Waits for both the toast and a changed avatar width, since the upload and the hub
        // refresh end asynchronously.
        ServerRule.await(() -> "Photo updated.".equals(Screens.toast()) && width(avatar) != noPhoto);
        List<String> log = SERVER.get().requestLog();
        // Upload requests carry opertype=1; the delete below carries opertype=0.
        assertTrue(log.toString(), log.stream().anyMatch(r -> r.contains("updatephoto.do") && r.contains("opertype=1")));
        // The hub shows the photo the server keeps; the profile the cropped file.
        assertTrue(log.toString(), log.contains("/media/photo/8031234567_1.png"));
        // The 300-pixel-wide picture is cropped to 200 pixels wide on the profile.
        assertEquals(200, width(head));

        head.performClick();
        Screens.dialog().findViewById(R.id.delete_picture_lay).performClick();
        // After the delete, the profile's head must show the width the hub avatar had before the
        // upload.
        ServerRule.await(() -> "Photo deleted.".equals(Screens.toast()) && width(head) == noPhoto);
        assertTrue(SERVER.get().requestLog().stream().anyMatch(r -> r.contains("updatephoto.do") && r.contains("opertype=0")));
        head.performClick();
        // With the photo gone, the delete row is hidden again.
        assertEquals(View.GONE, Screens.dialog().findViewById(R.id.delete_photo_lay).getVisibility());
    }

    @Test
    public void takenPhotoIsCroppedAndUploaded() throws IOException {
        // Registers DeviceMediaStore under the media authority so the EXTRA_OUTPUT URI the app
        // passes can be opened for writing.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        ProfileActivity profile = openProfile("08031234567");
        profile.findViewById(R.id.head_image_bitmap).performClick();
        Screens.dialog().findViewById(R.id.choose_capture_lay).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera writes a 400 x 300 photo where the app asked it to.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The photo is written at the URI from EXTRA_OUTPUT, and the result below returns no data
        // intent, so the app must read the file it asked for.
        try (OutputStream out = profile.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        ServerRule.await(() -> "Photo updated.".equals(Screens.toast()));
        // The served photo is 200 wide and blue at its centre, so the 400 x 300 capture itself was
        // cropped and uploaded.
        try (InputStream in = new URL(SERVER.get().baseUrl() + "/media/photo/8031234567_1.png").openStream()) {
            Bitmap kept = BitmapFactory.decodeStream(in);
            assertEquals(200, kept.getWidth());
            assertEquals(Color.BLUE, kept.getPixel(100, 100));
        }
    }

    @Test
    public void serviceOpensWithItsTermsAndCloses() {
        ProfileActivity profile = openProfile("08031234567");
        TextView status = (TextView) profile.findViewById(R.id.account_rbt_status);
        // Waits until the app has asked the server for the service state, then expects the enable
        // prompt.
        ServerRule.await(() -> Requests.count(SERVER, "getmusicuserprofile.do") > 0);
        assertEquals(profile.getString(R.string.msg_myprofile_service_message_enable_service), status.getText().toString());

        profile.findViewById(R.id.account_rbt_info).performClick();
        View open = Screens.dialog().getWindow().getDecorView();
        open.findViewById(R.id.rbt_dialog_openaccount_url_text).performClick();
        Activity terms = App.follow(profile);
        // The terms screen is opened with type 2; a missing extra would read as 0.
        assertEquals(2, terms.getIntent().getIntExtra(AgreementActivity.INTENT_TYPE, 0));
        WebView page = (WebView) terms.findViewById(R.id.agree_service_txt);
        assertEquals(SERVER.get().baseUrl() + "/web/rbtterms.html", shadowOf(page).getLastLoadedUrl());
        // OK is pressed in the dialog whose decor view was kept before the terms opened.
        open.findViewById(R.id.dialog_btn_ok).performClick();
        ServerRule.await(() -> "8031234567 has the service".equals(status.getText().toString()));
        // The inbox is printed on failure.
        assertTrue(SERVER.get().smsInbox().toString(), last(SERVER.get().smsInbox()).contains("now active"));
        // The service flag in UserLogic updates asynchronously, after the screen text.
        ServerRule.await(() -> UserLogic.getInstance().isRegisted(ServiceTypeEnum.rbt));

        profile.findViewById(R.id.account_rbt_info).performClick();
        // Tapping the status again while the service is active asks to close it, and OK confirms.
        Screens.ok();
        ServerRule.await(() -> "Service closed.".equals(Screens.toast()));
        assertEquals(profile.getString(R.string.msg_myprofile_service_message_enable_service), status.getText().toString());
        assertTrue(last(SERVER.get().smsInbox()).contains("closed"));
        ServerRule.await(() -> !UserLogic.getInstance().isRegisted(ServiceTypeEnum.rbt));
    }

    /** Signs the number in, opens the hub from the menu and its avatar, which opens the profile. */
    private ProfileActivity openProfile(String number) {
        // Signs this number in before the menu is shown.
        SlidingActivity sliding = App.start(SERVER, number);
        hub = Screens.openRow(sliding, MyCallertunezActivity.class);
        hub.findViewById(R.id.my_callertunez_userinfo_headimage).performClick();
        // The profile is the activity started by the avatar click.
        return App.follow(hub);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String last(List<String> list) {
        // Fails on an empty list, so the inbox must hold at least one message.
        return list.get(list.size() - 1);
    }

    private static int width(ImageView view) {
        // A drawable that is not a BitmapDrawable, including null, gives -1.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }
}
