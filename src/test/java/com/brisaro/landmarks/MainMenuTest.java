/*
 * Robolectric tests of the MainMenu screen, opened through the manifest's launcher intent and
 * sharing GameMainTest's helpers and preference store. They cover its full-screen window, the
 * level number it shows and the completion text shown at stored level 52. Play shows an
 * interstitial and starts GameMain for a result; solveAndReturn plays that level, presses Continue
 * and passes GameMain's result code and intent back to the menu. The menu should then show the new
 * level and start the next one until none remain. The ad checks rely on the stubs' placeholder
 * text, enabled state and toast count.
 */
package com.brisaro.landmarks;

import static com.brisaro.landmarks.GameMainTest.hint;
import static com.brisaro.landmarks.GameMainTest.message;
import static com.brisaro.landmarks.GameMainTest.prefs;
import static com.brisaro.landmarks.GameMainTest.press;
import static com.brisaro.landmarks.GameMainTest.spell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** Opens the app as its launcher does. */
    static MainMenu launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest names MainMenu as the launcher activity.
        assertEquals(MainMenu.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainMenu.class, launcher).setup().get();
    }

    static String text(MainMenu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * Plays the level that the menu started to the end, hands GameMain's result back to the menu,
     * and returns the level that the menu starts next, if any.
     */
    static Intent solveAndReturn(MainMenu menu, Intent started) {
        // GameMain is built from the intent the menu started, as the system would build it.
        GameMain game = Robolectric.buildActivity(GameMain.class, started).setup().get();
        // The city at the stored level is spelled in full; spell drops its spaces.
        spell(game, game.Cities[prefs().getInt("myGameLevel", -1)]);
        game.findViewById(R.id.btn_continue).performClick();
        // Passes GameMain's result code and intent back to the menu's result handling, as
        // returning from GameMain would.
        shadowOf(menu).receiveResult(started, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
        // Gives null when the menu started nothing more for a result, as after the last level.
        return next == null ? null : next.intent;
    }

    @Test
    public void startShowsTheStoredLevelFullScreenAndTheCompletionTextOnlyWhenAllAreSolved() {
        MainMenu menu = launch();
        // The menu shows the stored count itself, unlike GameMain, which shows one more.
        assertEquals("0", text(menu, R.id.txt_level));
        assertTrue(menu.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.textView1).getVisibility());

        // A stored 52 counts as every level solved.
        prefs().edit().putInt("myGameLevel", 52).commit();
        menu = launch();
        assertEquals("52", text(menu, R.id.txt_level));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.textView1).getVisibility());
    }

    @Test
    public void playShowsTheInterstitialAndStartsGameMainOnlyWhileLevelsRemain() {
        // At 51 one level remains, so Play must start GameMain; at 52 it starts nothing.
        prefs().edit().putInt("myGameLevel", 51).commit();
        MainMenu menu = launch();
        menu.findViewById(R.id.btn_play).performClick();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(GameMain.class.getName(), started.intent.getComponent().getClassName());

        prefs().edit().putInt("myGameLevel", 52).commit();
        menu = launch();
        menu.findViewById(R.id.btn_play).performClick();
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    @Test
    public void solvedLevelIsShownOnReturnAndTheNextStartsUntilTheLastIsSolved() {
        prefs().edit().putInt("myGameLevel", 50).commit();
        MainMenu menu = launch();
        menu.findViewById(R.id.btn_play).performClick();
        Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;

        // Each round trip raises the stored level by one, 50 to 51 and then 51 to 52.
        started = solveAndReturn(menu, started);
        assertEquals("51", text(menu, R.id.txt_level));
        assertEquals(GameMain.class.getName(), started.getComponent().getClassName());

        started = solveAndReturn(menu, started);
        assertEquals("52", text(menu, R.id.txt_level));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.textView1).getVisibility());
        // After the last level the menu shows the completion text and starts no further level.
        assertNull(started);
    }

    @Test
    public void levelAndHintsSurviveClosingAndReopening() {
        ActivityController<MainMenu> app = Robolectric.buildActivity(MainMenu.class).setup();
        app.get().findViewById(R.id.btn_play).performClick();
        Intent started = shadowOf(app.get()).getNextStartedActivityForResult().intent;
        GameMain game = Robolectric.buildActivity(GameMain.class, started).setup().get();
        // On a fresh store this charges one of the 3 hints at level 0.
        press(hint(game), DialogInterface.BUTTON_POSITIVE);
        // The hint spells NEW Y of New York.
        spell(game, "ORK");
        game.findViewById(R.id.btn_continue).performClick();
        // Destroying the menu ends the run, so the launch below reads only what was stored.
        app.pause().stop().destroy();

        assertEquals("1", text(launch(), R.id.txt_level));
        // Built without an intent, GameMain reads stored level 1, and the hint offer shows the
        // charge kept from before.
        game = Robolectric.buildActivity(GameMain.class).setup().get();
        assertEquals("You have 2 hints available. Proceed to use hint?", message(hint(game)));
        assertEquals(2, prefs().getInt("myGameHint", -1));
        game.findViewById(R.id.btn_back).performClick();
    }

    @Test
    public void bannerFollowsTheMenuAndInterstitialsShowOnlyWhenLoaded() {
        ActivityController<MainMenu> app = Robolectric.buildActivity(MainMenu.class).setup();
        AdView banner = app.get().findViewById(R.id.adView);
        assertEquals("Ad", banner.getText().toString());
        // The banner stub reports pause and resume only through its enabled state.
        assertTrue(banner.isEnabled());
        app.pause();
        assertFalse(banner.isEnabled());
        app.resume();
        assertTrue(banner.isEnabled());

        View play = app.get().findViewById(R.id.btn_play);
        play.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        play.performClick();
        // The second Play shows no toast, because the stub's interstitial is used up until it is
        // loaded again.
        assertEquals(1, ShadowToast.shownToastCount());
        // A solved level makes the menu request a fresh one before the next level.
        Intent started = shadowOf(app.get()).getNextStartedActivityForResult().intent;
        shadowOf(app.get()).receiveResult(started, Activity.RESULT_FIRST_USER, new Intent());
        assertEquals(2, ShadowToast.shownToastCount());

        app.pause().stop().destroy();
        // The stub banner empties its text when the menu's destroy reaches it.
        assertEquals("", banner.getText().toString());
    }
}
