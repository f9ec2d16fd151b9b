package com.velretro.rbt.exclusive.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dordatix.rbt.rbtmanager.api.callback.IDelRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;
import com.velretro.rbt.exclusive.api.callback.IGetContactSettingCallback;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
import com.velretro.rbt.exclusive.model.GetContactSettingResp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A per-caller setting made over HTTP is listed by the server, and deleting it removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void settingIsListedUntilDeleted() {
        Reply.signIn(SERVER, "dev-excl", "8031234569");
        RbtContent tone = new RbtContent();
        tone.ccode = "600012";
        Reply<ISetRbtSettoneCallback> set = Reply.of(ISetRbtSettoneCallback.class);
        ExclusiveLogic.getInstance().setMySetting(this, "8031234570", tone, set.callback);
        assertEquals("setRbtSettoneSuccess", set.await());

        ExclusiveSetting mine = mySetting("8031234570");
        assertEquals("600012", mine.tonecode);
        assertEquals(1, ExclusiveLogic.getInstance().queryMySettingFromDB(this).stream()
                .filter(s -> "8031234570".equals(s.friend)).count());

        Reply<IDelRbtSettoneCallback> del = Reply.of(IDelRbtSettoneCallback.class);
        ExclusiveLogic.getInstance().removeMySetting(this, mine, del.callback);
        assertEquals("delRbtSettoneSuccess", del.await());
        assertNull(mySetting("8031234570"));
    }

    /** @return the user's setting for a caller as the server lists it, or null */
    private ExclusiveSetting mySetting(String caller) {
        Reply<IGetContactSettingCallback> reply = Reply.of(IGetContactSettingCallback.class);
        ExclusiveLogic.getInstance().queryExcluSetting(this, reply.callback);
        assertEquals("getSettingSuccess", reply.await());
        GetContactSettingResp resp = reply.arg(1);
        ExclusiveSetting found = null;
        for (ExclusiveSetting s : resp.mySettingList) {
            found = caller.equals(s.friend) ? s : found;
        }
        return found;
    }
}
