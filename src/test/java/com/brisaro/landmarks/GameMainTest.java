/*
 * Robolectric tests of the GameMain level screen, run against the application's default
 * preferences. launch seeds the stored level under "myGameLevel" and builds the activity. The
 * tests then tap its buttons and read the screen back as short strings: options marks a hidden
 * option in lower case, and slots shows each answer slot as a letter, _ or a space. spell, hidden
 * and sorted work on those strings, while hint and press drive the hint dialog, whose charge is
 * read back under "myGameHint". MainMenuTest reuses these static helpers, so both classes depend
 * on the same string formats.
 */
package com.brisaro.landmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each test leaves its level through Back or Continue, which clears GameMain's static picks. */
@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

    /**
     * The store the tests seed before a launch and read after a solve or a hint; Robolectric gives
     * each test a fresh application, so every test starts with nothing stored.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static GameMain launch(int storedLevel) {
        // commit writes synchronously, so the level is stored before setup runs the activity's
        // creation.
        prefs().edit().putInt("myGameLevel", storedLevel).commit();
        // setup takes the activity through create, start, resume and visible, so its views exist
        // and are laid out when the test reads them.
        return Robolectric.buildActivity(GameMain.class).setup().get();
    }

    /**
     * Collects every child of each given row, in row order; each child is cast to Button, so a row
     * holding any other view throws ClassCastException.
     */
    static List<Button> buttons(GameMain game, int... rows) {
        List<Button> buttons = new ArrayList<Button>();
        for (int row : rows) {
            LinearLayout layout = game.findViewById(row);
            for (int i = 0; i < layout.getChildCount(); i++) {
                buttons.add((Button) layout.getChildAt(i));
            }
        }
        return buttons;
    }

    /** The option letters as they read, a lower-case letter for a hidden one. */
    static String options(GameMain game) {
        StringBuilder text = new StringBuilder();
        // Both option rows are read in the same order that spell uses to pick a button, so a
        // string index here is also a button index there.
        for (Button option : buttons(game, R.id.linear_option_1, R.id.linear_option_2)) {
            String letter = option.getText().toString();
            // The letters are upper case, so lowering a hidden one marks it without a second
            // character; for example, six shown letters plus hidden B read as "ACDEFGHIJKLb" in
            // shuffled order.
            text.append(option.getVisibility() == View.VISIBLE ? letter : letter.toLowerCase());
        }
        return text.toString();
    }

    /** The answer row as it reads: a letter, _ for an empty slot, a space for a hidden one. */
    static String slots(GameMain game) {
        StringBuilder text = new StringBuilder();
        for (Button slot : buttons(game, R.id.linear_answer)) {
            CharSequence letter = slot.getText();
            // Rome with only E picked reads "E___", and Kuala Lumpur reads with a space where its
            // hidden separator slot is.
            text.append(slot.getVisibility() != View.VISIBLE ? " " : letter.length() == 0 ? "_" : letter);
        }
        return text.toString();
    }

    /** Taps a shown option with each letter of the word in turn. */
    static void spell(GameMain game, String word) {
        // Spaces are dropped because no option holds one, so "new york" taps N, E, W, Y, O, R, K
        // in turn.
        for (char letter : word.replace(" ", "").toUpperCase().toCharArray()) {
            // indexOf finds only shown options, because options lowers the hidden ones; for a
            // repeated letter the first shown copy is tapped.
            int option = options(game).indexOf(letter);
            assertTrue("no shown option " + letter, option >= 0);
            buttons(game, R.id.linear_option_1, R.id.linear_option_2).get(option).performClick();
        }
    }

    static int hidden(GameMain game) {
        // Counts the lower-case letters left after the upper-case ones are removed, so
        // "ABcDEFGHIJKL" gives 1.
        return options(game).replaceAll("[A-Z]", "").length();
    }

    static AlertDialog hint(GameMain game) {
        game.findViewById(R.id.btn_hint).performClick();
        // The hint button is expected to show an AlertDialog; getLatestDialog returns the most
        // recent one shown, so the cast fails if it shows another kind.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Running the main looper's queued work lets a dismissal queued by the click take effect
        // before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Sorting the characters compares two sets of letters regardless of the order in which the
     * options were shuffled.
     */
    static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    public void levelScreenShowsPictureSlotsAndTwelveOptionsHoldingTheCity() {
        // Stored level 9 shows as "10" with picture level_10 and city index 9: the store and
        // Cities count from zero, and the screen shows one more.
        GameMain game = launch(9);
        assertEquals("10", ((TextView) game.findViewById(R.id.txt_level)).getText().toString());
        ImageView picture = game.findViewById(R.id.img_level);
        assertEquals(R.drawable.level_10, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("Kuala Lumpur", game.Cities[9]);
        // Kuala Lumpur gives five slots, a hidden slot for the space, then six slots.
        assertEquals("_____ ______", slots(game));
        assertEquals(6, buttons(game, R.id.linear_option_1).size());
        assertTrue(options(game).matches("[A-Z]{12}"));
        game.findViewById(R.id.btn_back).performClick();

        // A 12-letter city fills all 12 options, so they are its letters exactly.
        game = launch(38);
        picture = game.findViewById(R.id.img_level);
        // Stored level 38 uses a named picture rather than a level_ one.
        assertEquals(R.drawable.johannesburg, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(sorted("JOHANNESBURG"), sorted(options(game)));
        game.findViewById(R.id.btn_back).performClick();
    }

    @Test
    public void spellingFillsTheNextSlotAndIgnoresTapsBeyondTheAnswer() {
        GameMain game = launch(7);
        assertEquals("Rome", game.Cities[7]);
        spell(game, "E");
        assertEquals("E___", slots(game));
        // Each letter picked hides exactly one option.
        assertEquals(1, hidden(game));
        spell(game, "MOR");
        assertEquals("EMOR", slots(game));
        // A fifth tap, on any shown option, is ignored.
        spell(game, options(game).replaceAll("[a-z]", "").substring(0, 1));
        assertEquals("EMOR", slots(game));
        assertEquals(4, hidden(game));
        game.findViewById(R.id.btn_back).performClick();
    }

    @Test
    public void tappingAnAnswerSlotClearsTheAnswerAndBringsBackTheOptions() {
        GameMain game = launch(7);
        spell(game, "RO");
        // Slot 3 is still empty after RO, yet tapping it clears the whole answer, not only that
        // slot.
        buttons(game, R.id.linear_answer).get(3).performClick();
        assertEquals("____", slots(game));
        assertEquals(0, hidden(game));
        game.findViewById(R.id.btn_back).performClick();
    }

    @Test
    public void solvingSavesTheLevelShowsTheEndPanelAndContinueReportsResultOne() {
        GameMain game = launch(0);
        spell(game, "new york");
        // Solving stored level 0 stores 1, one past the solved level.
        assertEquals(1, prefs().getInt("myGameLevel", -1));
        assertEquals(View.VISIBLE, game.findViewById(R.id.rel_gameend).getVisibility());
        assertEquals("NEW YORK", ((TextView) game.findViewById(R.id.txt_Answer)).getText().toString());
        assertEquals("1", ((TextView) game.findViewById(R.id.txt_finishlevel)).getText().toString());
        // Each part of the end panel must be shown and have an animation attached.
        for (int id : new int[] {R.id.img_ribbon, R.id.txt_finishlevel, R.id.btn_continue}) {
            assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
            assertNotNull(game.findViewById(id).getAnimation());
        }

        game.findViewById(R.id.btn_continue).performClick();
        // The toast is the stub interstitial's placeholder, so Continue shows an interstitial.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
        // Continue leaves the stored level at 1, so a solve advances the level only once.
        assertEquals(1, prefs().getInt("myGameLevel", -1));
    }

    @Test
    public void hintRevealsHalfTheAnswerOncePerClearAndChargesOneHint() {
        GameMain game = launch(0);
        spell(game, "Y");
        AlertDialog dialog = hint(game);
        // With no stored count the screen offers 3 hints.
        assertEquals("You have 3 hints available. Proceed to use hint?", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The hint replaces the picked Y at the front with the answer's start, NEW Y, and the
        // stored count drops from 3 to 2.
        assertEquals("NEW Y___", slots(game));
        assertEquals(2, prefs().getInt("myGameHint", -1));

        // Used since the last clear: no second hint, and nothing is charged.
        dialog = hint(game);
        assertEquals("Hint for this level has been used.", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // OK on the used message charges nothing, so the count stays at 2.
        assertEquals(2, prefs().getInt("myGameHint", -1));

        // A clear offers a hint again; No changes nothing.
        buttons(game, R.id.linear_answer).get(0).performClick();
        dialog = hint(game);
        assertEquals("You have 2 hints available. Proceed to use hint?", message(dialog));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // No leaves the answer as the clear left it and charges nothing.
        assertEquals("___ ____", slots(game));
        game.findViewById(R.id.btn_back).performClick();

        // With none left, it says the hint is used.
        prefs().edit().putInt("myGameHint", 0).commit();
        game = launch(0);
        dialog = hint(game);
        assertEquals("Hint for this level has been used.", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("___ ____", slots(game));
        assertEquals(0, prefs().getInt("myGameHint", -1));
        game.findViewById(R.id.btn_back).performClick();
    }

    @Test
    public void backButtonAndBackKeyLeaveWithoutAdvancingAndTheNextLevelStartsEmpty() {
        GameMain game = launch(7);
        spell(game, "ROM");
        game.findViewById(R.id.btn_back).performClick();
        assertTrue(game.isFinishing());

        game = launch(7);
        assertEquals("____", slots(game));
        spell(game, "ROM");
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
        // Leaving by the back key keeps stored level 7, so only a solve advances the level.
        assertEquals(7, prefs().getInt("myGameLevel", -1));

        game = launch(7);
        assertEquals("____", slots(game));
        assertEquals(0, hidden(game));
        game.findViewById(R.id.btn_back).performClick();

        // A recreated screen, as on rotation, deals new options and starts with no picks.
        ActivityController<GameMain> screen = Robolectric.buildActivity(GameMain.class).setup();
        spell(screen.get(), "ROM");
        // recreate destroys this instance and builds a new one, as a configuration change does.
        game = screen.recreate().get();
        assertEquals("____", slots(game));
        assertEquals(0, hidden(game));
        game.findViewById(R.id.btn_back).performClick();
    }
}
