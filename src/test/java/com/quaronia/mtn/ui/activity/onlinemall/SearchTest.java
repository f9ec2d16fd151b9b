/*
 * Drives the store's search panel. Typing shows server suggestions, a misspelt key offers a
 * spelling link, and results load ten per page with more fetched when the list is scrolled to its
 * end. The panel keeps a history of the last five keys, newest first, saved as one
 * semicolon-joined preference and shown when the box is empty. A blank key or one the app rejects
 * raises a toast, and neither a spell check nor a search is sent.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import static com.quaronia.mtn.Screens.toast;
import static com.quaronia.mtn.Views.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.ServerRule;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Searching the store, from the search icon of the store's title.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void suggestsCorrectsFindsPagesAndKeepsTheLastFiveKeys() {
        OnlineMallActivity mall = (OnlineMallActivity) App.content(App.start());
        mall.findViewById(R.id.online_search_icon).performClick();
        EditText box = (EditText) mall.findViewById(R.id.search_editText);
        ListView keys = (ListView) mall.findViewById(R.id.search_key_list);
        ListView results = (ListView) mall.findViewById(R.id.search_result_listview);

        // Suggestions while typing; a tap on one searches it.
        box.setText("lag");
        // Waits until the suggestion list is shown with both suggestions for "lag".
        ServerRule.await(() -> keys.isShown() && App.visibleTexts(keys).size() == 2);
        assertEquals(Arrays.asList("Lagos Nights", "The Lagoon Band"), App.visibleTexts(keys));
        // Tapping the first suggestion searches it without the search icon.
        keys.performItemClick(null, 0, 0);
        ServerRule.await(() -> results.isShown() && names(results).size() == 1);
        assertEquals("Lagos Nights", names(results).get(0));

        // A misspelt key finds nothing and offers the spelling the server suggests.
        box.setText("Lagoss");
        mall.findViewById(R.id.search_icon).performClick();
        TextView didYouMean = (TextView) mall.findViewById(R.id.search_result_spell_ckeck_text);
        ServerRule.await(() -> didYouMean.isShown());
        assertTrue(mall.findViewById(R.id.search_result_empty).isShown());
        assertEquals("Did you mean Lagos Nights instead?", didYouMean.getText().toString());
        Spanned text = (Spanned) didYouMean.getText();
        // Fires the clickable span in the did-you-mean text, which searches the suggested spelling
        // and writes it into the box.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(didYouMean);
        ServerRule.await(() -> results.isShown() && names(results).size() == 1);
        assertEquals("Lagos Nights", box.getText().toString());

        // Results come in pages of ten.
        box.setText("an");
        mall.findViewById(R.id.search_icon).performClick();
        ServerRule.await(() -> results.isShown() && names(results).size() == 10);
        // Scrolling to the last result triggers the next page.
        StoreScreens.scrollToEnd(results);
        ServerRule.await(() -> names(results).size() > 10);
        // The second page asks for page=2 with size=10, the same type and the same key.
        assertTrue(SERVER.get().requestLog().contains("/rbtservice/search.do?size=10&page=2&type=1&key=an"));

        // The history keeps the last five keys, newest first, until it is cleared. These keys are
        // sent with the keyboard's send action, which comes without a key event.
        for (String key : new String[] {"kojo", "ebi", "nneka"}) {
            box.setText(key);
            // The send action is passed straight to the box without a key event.
            box.onEditorAction(EditorInfo.IME_ACTION_SEND);
            ServerRule.await(() -> results.isShown() && !names(results).isEmpty());
        }
        box.setText("");
        ServerRule.await(() -> keys.isShown());
        // Three typed keys plus "an" and "Lagos Nights" from earlier searches give five entries,
        // newest first; "Lagoss" only ran from the spelling link's path and is not among them.
        List<String> history = Arrays.asList("nneka", "ebi", "kojo", "an", "Lagos Nights");
        assertEquals(history, App.visibleTexts(keys).subList(0, 5));
        assertEquals("nneka;ebi;kojo;an;Lagos Nights",
                MTNPreferencesUtil.getStringValue(mall, "Search_key_history_save_name"));
        keys.findViewById(R.id.search_key_clear_history).performClick();
        assertFalse(keys.isShown());
        assertEquals("", MTNPreferencesUtil.getStringValue(mall, "Search_key_history_save_name"));
        // After clearing, emptying the box again must not bring the list back, since the history
        // is empty.
        box.setText("x");
        box.setText("");
        assertFalse(keys.isShown());
    }

    @Test
    public void anEmptyOrInvalidKeyIsNotSearched() {
        OnlineMallActivity mall = (OnlineMallActivity) App.content(App.start());
        mall.findViewById(R.id.online_search_icon).performClick();
        EditText box = (EditText) mall.findViewById(R.id.search_editText);
        // The log's size now, so only requests made after this point are checked.
        int requests = SERVER.get().requestLog().size();

        // Spaces alone count as an empty key.
        box.setText("   ");
        mall.findViewById(R.id.search_icon).performClick();
        assertEquals(mall.getString(R.string.msg_mycallertunezstore_search_message_hint) + ".", toast());
        box.setText("rock&roll");
        mall.findViewById(R.id.search_icon).performClick();
        assertEquals(mall.getString(R.string.search_key_invalid) + ".", toast());
        ServerRule.await(() -> true);
        List<String> log = SERVER.get().requestLog();
        // Neither a spell check nor a search, whose URL contains "&type=1&", may appear among the
        // new requests.
        assertFalse(log.toString(), log.subList(requests, log.size()).stream()
                .anyMatch(r -> r.contains("spellcheck.do") || r.contains("&type=1&")));
        assertFalse(mall.findViewById(R.id.search_result_container).isShown());
    }
}
