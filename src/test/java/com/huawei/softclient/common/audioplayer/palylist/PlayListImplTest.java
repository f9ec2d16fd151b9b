package com.huawei.softclient.common.audioplayer.palylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.RandomUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Next and previous of a play list follow its mode (the player's play mode button), where the player
 * test doesn't go: round both ends of the list, the user's next in single repeat, a shuffle round.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListImplTest {

    @Test
    public void nextAndPreviousFollowThePlayMode() {
        List<Music> musics = new ArrayList<Music>();
        for (int i = 0; i < 4; i++) {
            musics.add(new Music());
        }
        PlayListImpl list = new PlayListImpl();
        list.addMusics(musics);

        // List repeat: list order, round both ends.
        assertSame(musics.get(3), list.markSelectedMusic(3));
        assertSame(musics.get(0), list.getNextMusic(false));
        assertSame(musics.get(3), list.getPrevMusic(true));

        // Single repeat: the next track when the user asks (the player test sees the track repeat at its end).
        list.setPlayMode(PlayMode.SONG_REPEAT);
        assertSame(musics.get(0), list.getNextMusic(true));

        // Shuffle, started by the hub at the chosen track: a round plays every track once.
        list.setPlayMode(PlayMode.PLAY_LIST_SHUFFLE);
        RandomUtils.init(list.getCount(), 2);
        Set<Music> round = new HashSet<Music>();
        round.add(list.markSelectedMusic(2));
        for (int i = 0; i < 3; i++) {
            round.add(list.getNextMusic(false));
        }
        assertEquals(4, round.size());
    }
}
