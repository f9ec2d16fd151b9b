/*
 * Reads a tone's comments in pages, adds a comment and a reply, and likes the tone, against one
 * server shared by the class. `openComments` starts the app logged in, installs a contact and
 * opens the comments from that contact's library. `comment` sends text through the dialog. Other
 * phones' actions are posted straight to the server under a session added for them. List counts
 * subtract the footer rows: nine added comments plus two seeded ones make 11, shown as 10 on the
 * first page and 11 after page 2.
 */
package com.quaronia.mtn.ui.activity.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Contacts;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * Read a tone's comments page by page, add a comment and a reply, like the tone.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    /** Chidi's nine new comments on Morning Light and the two of the seed make two pages. */
    private static void addChidisNineComments() throws IOException {
        // Ties a session id to the number so that requests carrying sid=chidi-phone count as that
        // number's.
        SERVER.get().addSession("chidi-phone", "8031234569");
        for (int i = 1; i <= 9; i++) {
            // The text is form-encoded, so "Again+1" arrives as "Again 1".
            Requests.other(SERVER, "/rbtservice/addtonecomments.do?sid=chidi-phone&friend=8031234568&ccode=600001&comment=Again+" + i);
        }
    }

    /** Opens the comments on Tolu's (8031234568) Morning Light, through Tolu's library. */
    private static Activity openComments() {
        return openComments("Morning Light");
    }

    /** Opens the comments on that tone of Tolu's library. */
    private static Activity openComments(String tone) {
        // Each call starts the app afresh and logs in before opening the library.
        SlidingActivity sliding = App.start(SERVER, "08031234567");
        Contacts.install("Tolu", "08031234568");
        Activity lib = Screens.friendLib(sliding, "Tolu");
        Views.subMenu((ListView) lib.findViewById(R.id.friend_lib_list_view), tone,
                lib.getString(R.string.gui_tonelistopr_comment_commandbutton_comment));
        Activity comments = App.follow(lib);
        // The header fills in later, so the test polls for the tone's name before returning.
        ServerRule.await(() -> App.visibleTexts(comments.findViewById(R.id.content_layout)).contains(tone));
        return comments;
    }

    /** Taps the comment button or a reply, types after what the box holds and sends it. */
    private static void comment(View button, String text) {
        Views.tap(button);
        Dialog dialog = Screens.dialog();
        ((EditText) dialog.findViewById(R.id.discuss_edit)).append(text);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void readTheFirstPageAndMoreThenCommentReplyAndLike() throws IOException {
        addChidisNineComments();
        Activity comments = openComments();
        List<String> header = App.visibleTexts(comments.findViewById(R.id.content_layout));
        assertTrue(header.toString(), header.containsAll(List.of("Morning Light", "Amara Vale", "1")));
        ListView list = (ListView) comments.findViewById(R.id.comments_listview);
        // The first page shows 10 of the 11 comments.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The footer asks for the next page once the user scrolls to it.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(100);
        }
        // 11 rows means page 2 added the last comment.
        ServerRule.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
        assertTrue(Requests.sent(SERVER, "/querytonecomments.do?", "friend=08031234568", "ccode=600001", "page=2"));

        comment(comments.findViewById(R.id.comment_layout), "Great tune");
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_success);
        assertTrue(Requests.sent(SERVER, "/addtonecomments.do?", "friend=08031234568", "ccode=600001", "comment=Great+tune"));
        // A new comment goes in at the top, as row 0.
        assertTrue(App.visibleTexts(Views.row(list, 0)).contains("Great tune"));

        // A reply starts with the name of the one who wrote the comment.
        comment(Views.row(list, 1).findViewById(R.id.right_image), "thanks");
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_success);
        // "%3A" is the encoded colon after the author's name in the reply prefix.
        assertTrue(Requests.sent(SERVER, "/addtonecomments.do?", "friend=08031234568", "comment=Reply+Chidi%3A+thanks"));

        Views.tap(comments.findViewById(R.id.like_layout));
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_recommend);
        assertTrue(Requests.sent(SERVER, "/addtonecomments.do?", "friend=08031234568", "ccode=600001", "act=0"));
        assertEquals("2", ((TextView) comments.findViewById(R.id.like_count)).getText().toString());
        Views.tap(comments.findViewById(R.id.like_layout));
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_already_like);
        // Still one like request: the second tap was answered locally.
        assertEquals(1, Requests.count(SERVER, "act=0"));
    }

    @Test
    public void aCommentPostedBeforeScrollingStillLeavesTheNextPageToLoad() throws IOException {
        addChidisNineComments();
        Activity comments = openComments();
        ListView list = (ListView) comments.findViewById(R.id.comments_listview);
        // Posting first raises the row count to 11 before any scrolling, the same count that page
        // 2 alone gives in the test above.
        comment(comments.findViewById(R.id.comment_layout), "Great tune");
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_success);
        // The user scrolls on to the end of the list.
        ServerRule.await(() -> {
            list.scrollListBy(100);
            return list.getAdapter().getCount() - list.getFooterViewsCount() > 11;
        });
        assertTrue(Requests.sent(SERVER, "/querytonecomments.do?", "ccode=600001", "page=2"));
    }

    @Test
    public void theFirstCommentOnAToneReplacesTheNoCommentsMessage() {
        // This tone has no comments yet, so the screen shows its no-comments layout.
        Activity comments = openComments("Lagos Nights");
        assertEquals(View.VISIBLE, comments.findViewById(R.id.no_comments_layout).getVisibility());
        comment(comments.findViewById(R.id.comment_layout), "First!");
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_success);
        assertEquals(View.GONE, comments.findViewById(R.id.no_comments_layout).getVisibility());
        assertTrue(App.visibleTexts(Views.row((ListView) comments.findViewById(R.id.comments_listview), 0)).contains("First!"));
    }

    @Test
    public void anEmptyCommentIsNotSentAndALikeGivenOnAnotherPhoneIsAnsweredAlreadyLiked() throws IOException {
        Activity comments = openComments();
        // Text made only of spaces counts as empty.
        comment(comments.findViewById(R.id.comment_layout), "  ");
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_enter_hint);
        // The dialog stays open after the hint, so it is cancelled before the reply is tried.
        Screens.dialog().findViewById(R.id.cancel).performClick();
        ListView list = (ListView) comments.findViewById(R.id.comments_listview);
        // The reply box holds only its prefix, and that is still refused.
        comment(Views.row(list, 0).findViewById(R.id.right_image), "");
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_enter_hint);
        assertEquals(0, Requests.count(SERVER, "/addtonecomments.do?"));

        // The like is given under another session for the same number that the app is logged in
        // with.
        SERVER.get().addSession("other-phone", "8031234567");
        Requests.other(SERVER, "/rbtservice/addtonecomments.do?sid=other-phone&friend=8031234568&ccode=600001&act=0&comment=");
        Views.tap(comments.findViewById(R.id.like_layout));
        Screens.awaitToast(R.string.msg_tonelistopr_comment_message_already_like);
        // The like count stays at one, since the server already had this number's like.
        assertEquals("1", ((TextView) comments.findViewById(R.id.like_count)).getText().toString());
    }
}
