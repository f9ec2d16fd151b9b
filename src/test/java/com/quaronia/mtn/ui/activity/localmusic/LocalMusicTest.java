/*
 * Drives the local-music screen against a media provider that setUp fills with five WAV files,
 * each with a matching media row. setUp opens the screen and accepts the first-visit prompt, so
 * the scan lists the four longer songs. Tests whose names start with "forbid" get the prompt still
 * open instead. The tests browse the All, Folders and Singers categories, play songs, set a
 * ringtone, delete songs, a singer or a folder, and search the store. Their checks read the list
 * rows through songs and groups, and the media rows through id.
 */
package com.quaronia.mtn.ui.activity.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.DeviceMediaStore;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The phone's music: scan, browse by all, folder and singer, play one or all, set as the
 * phone's ringtone, delete, search the store for a song.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Rule
    public final TestName test = new TestName();

    /**
     * song writes files under external storage and inserts their media rows through this
     * application's resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");

    private final File ringtones = new File(Environment.getExternalStorageDirectory(), "Ringtones");

    private SlidingActivity sliding;

    private Activity local;

    /** The phone holds four songs and a short sound, which the scan leaves out. */
    @Before
    public void setUp() throws IOException {
        // Registers the test media provider for the media authority, so inserts, queries and
        // deletes on media URIs reach it.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        song(music, "Alpha", "Ada", 600);
        song(music, "Beta", "Bob", 600);
        song(ringtones, "Gamma", "Ada", 600);
        song(ringtones, "Delta", "Cy", 600);
        // 100 KB is far shorter than the other songs, and the checks below expect it never to be
        // listed.
        song(music, "Tiny", "Bob", 100);
        sliding = App.start();
        local = Screens.openRow(sliding, LocalMusicActivity.class);
        // The first visit asks before it scans.
        if (test.getMethodName().startsWith("forbid")) {
            // Leaves the scan prompt showing so the forbid tests can cancel it themselves.
            return;
        }
        Screens.ok();
        // Sorted by title; Tiny is missing because the scan skips it.
        ServerRule.await(() -> songs().equals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma")));
    }

    @Test
    public void browseByFolderAndSingerAndPlayOneOrAll() {
        Views.row(songList(), "Beta").findViewById(R.id.local_music_item_bg).performClick();
        ServerRule.await(() -> "Beta".equals(playBarName()));
        assertEquals(new File(music, "Beta.wav").getPath(), RbtPlayControl.getInstance().getCurPlayInfo().getLocalPath());
        View playAll = local.findViewById(R.id.playall_layout);
        // Only an ACTION_DOWN event is dispatched to the play-all area, and that alone is expected
        // to start playback from the first song, Alpha.
        playAll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ServerRule.await(() -> "Alpha".equals(playBarName()));

        category(R.string.gui_localmusic_default_fieldlabel_folders);
        // Folders and singers are listed in no particular order.
        assertEquals(new TreeSet<String>(Arrays.asList(music.getPath() + "/", ringtones.getPath() + "/")),
                new TreeSet<String>(groups()));
        // Folder rows show the folder's path with a trailing slash.
        Views.row(songList(), ringtones.getPath() + "/").findViewById(R.id.local_music_folder_item_bg).performClick();
        ServerRule.await(() -> songs().equals(Arrays.asList("Delta", "Gamma")));
        // The left title icon goes back from a folder's songs to the folder list, which again has
        // two rows.
        local.findViewById(R.id.title_left_icon).performClick();
        ServerRule.await(() -> groups().size() == 2);

        category(R.string.gui_localmusic_default_fieldlabel_artists);
        assertEquals(new TreeSet<String>(Arrays.asList("Ada", "Bob", "Cy")), new TreeSet<String>(groups()));
        Views.row(songList(), "Ada").findViewById(R.id.local_music_folder_item_bg).performClick();
        ServerRule.await(() -> songs().equals(Arrays.asList("Alpha", "Gamma")));
        assertEquals("Ada", ((TextView) local.findViewById(R.id.title_bar_txt)).getText().toString());
    }

    @Test
    public void setAsRingtoneDeleteASongOrASingerAndSearchTheStore() {
        View alpha = Views.row(songList(), "Alpha");
        alpha.findViewById(R.id.list_item_expand_layout).performClick();
        alpha.findViewById(R.id.item_ringtone).performClick();
        // Checked at once, with no wait: the ringtone is set synchronously.
        assertTrue(Screens.toastSays(R.string.msg_mycallertunez_library_message_set_success));
        // The system ringtone setting is expected to hold Alpha's media content URI, built from
        // its row id.
        long alphaId = id("Alpha");
        assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + alphaId).toString(),
                Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));

        View beta = Views.row(songList(), "Beta");
        beta.findViewById(R.id.list_item_expand_layout).performClick();
        beta.findViewById(R.id.item_delete).performClick();
        Screens.ok();
        ServerRule.await(() -> songs().equals(Arrays.asList("Alpha", "Delta", "Gamma")));
        assertFalse(new File(music, "Beta.wav").exists());
        // A delete removes both the file and its media row.
        assertEquals(-1, id("Beta"));

        // A singer's songs go all at once.
        category(R.string.gui_localmusic_default_fieldlabel_artists);
        ServerRule.await(() -> new TreeSet<String>(groups()).equals(new TreeSet<String>(Arrays.asList("Ada", "Cy"))));
        View cy = Views.row(songList(), "Cy");
        // For singer and folder rows, the explain layout opens the row's actions, and delete
        // removes every song in the group.
        cy.findViewById(R.id.list_floder_explain_layout).performClick();
        cy.findViewById(R.id.item_delete).performClick();
        Screens.ok();
        // Checked without a wait: Cy's row is gone as soon as the confirmation is accepted.
        assertEquals(Arrays.asList("Ada"), groups());
        assertFalse(new File(ringtones, "Delta.wav").exists());
        assertEquals(-1, id("Delta"));
        // category only checks the folder and singer items, so this works only when one of them
        // now reads "All music".
        category(R.string.gui_localmusic_default_title_allmusic);
        ServerRule.await(() -> songs().equals(Arrays.asList("Alpha", "Gamma")));

        View gamma = Views.row(songList(), "Gamma");
        gamma.findViewById(R.id.list_item_expand_layout).performClick();
        gamma.findViewById(R.id.item_polyphonic_ringtone).performClick();
        ServerRule.await(() -> true);
        Activity mall = App.content(sliding);
        assertTrue(mall instanceof OnlineMallActivity);
        // Searching the store switches the main content to the mall, with the song's title in the
        // search field.
        assertEquals("Gamma", ((TextView) mall.findViewById(R.id.search_editText)).getText().toString());
        ServerRule.await(() -> SERVER.get().requestLog().stream().anyMatch(r -> r.contains("Gamma")));
    }

    @Test
    public void forbidThenAllowFromFoldersDeleteAFolderAndShowAllMusic() {
        // Refuses the scan, and then allows it by accepting the prompt Folders brings up.
        Screens.cancel();
        category(R.string.gui_localmusic_default_fieldlabel_folders);
        Screens.ok();
        ServerRule.await(() -> groups().size() == 2);
        View folder = Views.row(songList(), ringtones.getPath() + "/");
        folder.findViewById(R.id.list_floder_explain_layout).performClick();
        folder.findViewById(R.id.item_delete).performClick();
        Screens.ok();
        category(R.string.gui_localmusic_default_title_allmusic);
        ServerRule.await(() -> songs().equals(Arrays.asList("Alpha", "Beta")));
    }

    @Test
    public void forbidThenASongAddedListsNoSongs() throws IOException {
        Screens.cancel();
        song(music, "Omega", "Ada", 600);
        // No event will show up, so the wait is capped at 2 seconds, and then the list must still
        // be empty.
        long end = System.currentTimeMillis() + 2000;
        ServerRule.await(() -> !songs().isEmpty() || System.currentTimeMillis() > end);
        assertEquals(new ArrayList<String>(), songs());
    }

    @Test
    public void aSongAddedWhileAFolderIsOpenShowsTheCategoriesAgain() throws IOException {
        category(R.string.gui_localmusic_default_fieldlabel_folders);
        Views.row(songList(), ringtones.getPath() + "/").findViewById(R.id.local_music_folder_item_bg).performClick();
        ServerRule.await(() -> songs().equals(Arrays.asList("Delta", "Gamma")));
        // Omega is added in Music while Ringtones is open, and the screen is expected to go back
        // to the two-folder list.
        song(music, "Omega", "Ada", 600);
        ServerRule.await(() -> groups().size() == 2);
        // Back at the category level, the folder title is hidden and the category selector shows
        // again.
        assertFalse(local.findViewById(R.id.title_bar_txt).isShown());
        assertTrue(local.findViewById(R.id.catogary_selector).isShown());
    }

    /** Writes a song of the given size in KB (a WAV file of silence) and adds its media row. */
    private void song(File folder, String title, String artist, int kb) throws IOException {
        folder.mkdirs();
        File file = new File(folder, title + ".wav");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Audio bytes after the 44-byte header; for example, 600 KB gives 614400 - 44 =
            // 614356.
            int data = kb * 1024 - 44;
            out.writeBytes("RIFF");
            // RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
            // plus the data.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            // WAV fields are little-endian, but RandomAccessFile writes big-endian, so each value
            // is byte-reversed. The fields give 16-bit mono PCM at 8000 Hz, which is 16000 bytes a
            // second with 2-byte frames.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            // Pads the file to its full size; the bytes added past the header read as zeros, which
            // is silence.
            out.setLength(kb * 1024);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ARTIST_KEY, artist.toLowerCase());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        // Duration in milliseconds: 16000 bytes a second is 16 bytes a millisecond. For example,
        // 614356 / 16 = 38397 ms for a 600 KB song.
        row.put(MediaStore.Audio.Media.DURATION, (file.length() - 44) / 16);
        row.put(MediaStore.Audio.Media.ALBUM, artist + " songs");
        // Masking keeps the album id non-negative and within 16 bits, and one artist always gets
        // the same id.
        row.put(MediaStore.Audio.Media.ALBUM_ID, artist.hashCode() & 0xffff);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** @return the media row id of the song, -1 when it has none */
    private long id(String title) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.TITLE + "=?",
                new String[] {title}, null)) {
            // An empty result gives -1, which is what a deleted song returns.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private ListView songList() {
        return (ListView) local.findViewById(R.id.phone_playlistview);
    }

    /** @return the song names the list shows */
    private List<String> songs() {
        return texts(R.id.listitem_song_name);
    }

    /** @return the folders or singers the list shows */
    private List<String> groups() {
        return texts(R.id.local_music_list_folder_path);
    }

    private List<String> texts(int id) {
        List<String> texts = new ArrayList<String>();
        ListView list = songList();
        // Returns nothing while the list is hidden. Rows without the given view, such as folder
        // rows when reading song names, are skipped.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }


    /** Picks a category from the selector in the title bar. */
    private void category(int nameId) {
        local.findViewById(R.id.catogary_selector_button).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Only these two popup items are checked, and whichever shows the wanted label is clicked.
        for (int id : new int[] {R.id.localmusic_folder_item, R.id.localmusic_singer_item}) {
            TextView item = (TextView) popup.getContentView().findViewById(id);
            if (item.getText().toString().equals(app.getString(nameId))) {
                item.performClick();
                ServerRule.await(() -> true);
                return;
            }
        }
        // Fails the test when neither item shows the label, for example when that category is
        // already the selected one.
        throw new AssertionError("no category " + app.getString(nameId));
    }

    private String playBarName() {
        return ((TextView) local.findViewById(R.id.music_name)).getText().toString();
    }
}
