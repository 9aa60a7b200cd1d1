/*
 * Drives the application and MainActivity under Robolectric: the launcher start with its language
 * dialog, permission request and delayed overlay prompt, the menu's language choice and how it
 * persists across starts, and where each menu item and home tile leads, with and without an
 * interstitial ad. launch starts the screen from the package's launch intent and drains already
 * started activities, choose picks a language from the menu dialog, and assertHome reads the
 * visible texts in a fixed order. Tests that change the default locale rely on the After method to
 * restore it.
 */
package com.syvinix.apps.screen.recorder.with.trimmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ScrRecMain;
import com.syvinix.apps.screenrecorder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Locale;

/** App start and the home screen (MyApp, MainActivity): start, language, menu and tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The four home tiles, in the order assertHome reads and appStarts checks them.
     */
    private static final int[] TILES = {R.id.rlScreenRec, R.id.rlSavedRecordings,
            R.id.rlOpenVoiceRecorder, R.id.rlOpenPhoneCamera};
    /**
     * Captured per test instance before the test runs, so restoreLocale can undo the language
     * tests' Locale.setDefault calls.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Starts the home screen the way the launcher does. */
    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent also checks that the manifest names MainActivity as the
        // launcher screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Emptying the started-activity queue means later getNextStartedActivity calls see only
        // activities started by the test itself.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request is checked through getLastRequestedPermission
        }
        return activity;
    }

    /**
     * Walks the view tree depth first and prints each shown TextView's text, for reading the
     * screen in test output.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Mostly a printout of the home screen, menu and dialogs; its asserts cover the application
     * class, the mNotification channel and that every tile is shown.
     */
    @Test
    public void appStarts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("mNotification"));
        MainActivity activity = launch();
        System.out.println("Home screen:");
        printTexts(activity.getWindow().getDecorView());
        for (int id : TILES) {
            assertTrue(activity.findViewById(id).isShown());
        }
        System.out.println("Menu:");
        // A PopupMenu serves only as a source of an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.banner)).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
        AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(language).getTitle());
        for (CharSequence item : shadowOf(language).getItems()) {
            System.out.println("  " + item);
        }
        language.dismiss();
        // A second of main-looper time lets the delayed overlay dialog appear after the language
        // dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Dialog:");
        printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Job 1: first start asks for the language once, the permissions together, then the overlay. */
    @Test
    public void firstStartAsksLanguagePermissionsAndOverlay() {
        MainActivity activity = launch();
        AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(language.isShowing());
        // Seven languages are offered, matching the index table in languageIndexTable.
        assertEquals(7, shadowOf(language).getItems().length);
        // Camera, microphone and storage are requested in one call with request code 1.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        language.dismiss();

        // At 900 ms the language dialog is still the latest; the overlay prompt appears by the
        // full second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertSame(language, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        // Allow closes the prompt and opens the system overlay settings for this package.
        overlay.findViewById(R.id.btnAllow).performClick();
        assertFalse(overlay.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());

        // a later start asks no language; Cancel only closes the overlay dialog
        ShadowAlertDialog.reset();
        MainActivity again = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second launch still shows the overlay prompt after a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        overlay = ShadowDialog.getLatestDialog();
        overlay.findViewById(R.id.btnCancel).performClick();
        assertFalse(overlay.isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Closed (or recreated) within the overlay prompt's second, the screen shows no prompt after it. */
    @Test
    public void closedWithinASecondShowsNoOverlayPrompt() {
        // The screen is destroyed before its one-second delay runs out; dialogs recorded during
        // setup are cleared first, so only a later prompt would be found.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.reset();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** With the permissions granted and overlays allowed, the start asks nothing but the language. */
    @Test
    public void grantedStartAsksNoPermissionsAndNoOverlay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions granted and overlays allowed, so neither a request nor a prompt should
        // follow.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Dialog language = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later the language dialog is still the latest, so no overlay prompt
        // appeared.
        assertSame(language, ShadowDialog.getLatestDialog());
    }

    /** Job 2: the menu's translate opens the dialog; a choice sets the locale, stores it, recreates. */
    @Test
    public void translateChoiceSetsLocaleStoresItAndRecreates() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The start-up language dialog is closed and forgotten, so the next latest dialog is the
        // one the menu opens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.translate);
        AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(language.isShowing());
        // Item 3 is German in the index table; after idling, the choice shows in the default
        // Locale, the Settings preferences and the base context's configuration, and the screen
        // has been recreated, destroying this instance.
        shadowOf(language).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", null));
        assertEquals("de", activity.getBaseContext().getResources().getConfiguration().locale.getLanguage());
        assertFalse(language.isShowing());
        assertTrue(activity.isDestroyed());
    }

    /** Chooses item of the language dialog, opened from the menu, and lets the screen recreate. */
    private static MainActivity choose(ActivityController<MainActivity> controller, int item) {
        // Opens the language dialog through the menu, picks the item and idles so the recreation
        // runs before the controller's activity is returned.
        shadowOf(controller.get()).clickMenuItem(R.id.translate);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The bar's title, the four tiles and the menu, in this order. */
    private static void assertHome(MainActivity activity, String... texts) {
        // Collects the action bar title, the first child text of each tile and the two menu
        // titles, joined with | and compared as one string.
        StringBuilder shown = new StringBuilder(activity.getSupportActionBar().getTitle());
        for (int id : TILES) {
            shown.append("|").append(((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText());
        }
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.banner)).getMenu();
        activity.onCreateOptionsMenu(menu);
        shown.append("|").append(menu.findItem(R.id.translate).getTitle());
        shown.append("|").append(menu.findItem(R.id.privacy_policy).getTitle());
        assertEquals(String.join("|", texts), shown.toString());
    }

    /** Issue 15: a chosen language shows at once and on the next start; English brings English back. */
    @Test
    public void chosenLanguageShowsAtOnceAndOnTheNextStart() {
        String[] french = {"Enregistreur d'écran", "Enregistreur d'écran", "Enregistrements sauvegardés", "Enregistreur vocal",
                "Appareil photo", "Langue", "Politique de confidentialité"};
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 1 is French, and the texts change without a new start.
        assertHome(choose(controller, 1), french);

        // A new start: the process begins in the system language.
        RuntimeEnvironment.setQualifiers("en-rUS");
        Locale.setDefault(Locale.US);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The stored choice alone brings French back on this start; index 2 then restores English.
        assertHome(controller.get(), french);
        assertHome(choose(controller, 2), "Screen Recorder", "Screen Recorder", "Saved Recordings", "Voice Recorder", "Camera",
                "Language", "Privacy Policy");
    }

    /** The language dialog's index table: 0 ar, 1 fr, 2 en, 3 de, 4 pt, 5 ru, 6 es. */
    @Test
    public void languageIndexTable() {
        String[] codes = {"ar", "fr", "en", "de", "pt", "ru", "es"};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < codes.length; i++) {
            // The dialog is opened directly for each index, and each choice must be both stored
            // and made the default locale.
            activity.showLanguageDialog();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(codes[i], activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", null));
            assertEquals(codes[i], Locale.getDefault().getLanguage());
        }
    }

    /** Job 3: privacy, voice recorder (store page when none exists), camera, recorder and gallery. */
    @Test
    public void menuAndTilesOpenTheirScreens() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.privacy_policy);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https", policy.getData().getScheme());

        // With activity checking on, a start succeeds only for intents given a resolver below;
        // while no sound recorder resolves, the voice tile opens the store page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=com.google.android.apps.recorder&hl=en"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, handler("store"));
        activity.findViewById(R.id.rlOpenVoiceRecorder).performClick();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Once a sound-recording app resolves, the same tile starts it instead.
        Intent recorder = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(recorder, handler("recorder"));
        activity.findViewById(R.id.rlOpenVoiceRecorder).performClick();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, shadowOf(activity).getNextStartedActivity().getAction());
        // Checking is switched off again so the camera, recorder and gallery starts need no
        // resolvers.
        shadowOf(activity.getApplication()).checkActivities(false);

        activity.findViewById(R.id.rlOpenPhoneCamera).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.rlScreenRec).performClick();
        assertEquals(ScrRecMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlSavedRecordings).performClick();
        assertEquals(MyGallery.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 3: with an interstitial loaded, a tile shows it first and opens its screen after it closes. */
    @Test
    public void loadedInterstitialShowsBeforeTheScreen() {
        MainActivity activity = launch();
        FakeAd ad = new FakeAd();
        // A loaded ad is placed straight into the screen's field, in place of one from the ads
        // SDK.
        activity.interstitialAd = ad;
        activity.findViewById(R.id.rlSavedRecordings).performClick();
        // The tile shows the ad on this activity and starts nothing until the ad is dismissed.
        assertSame(activity, ad.shownOn);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.callback.onAdShowedFullScreenContent();
        // Once shown, the ad is dropped from the field.
        assertNull(activity.interstitialAd);
        ad.callback.onAdDismissedFullScreenContent();
        // Dismissal opens the screen the tile stands for.
        assertEquals(MyGallery.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A minimal ResolveInfo naming a made-up package and activity, enough for the package manager
     * to resolve an intent.
     */
    private static ResolveInfo handler(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }

    /** An interstitial as the ads SDK would hand it over once loaded. */
    private static class FakeAd extends InterstitialAd {
        /**
         * Records the callback the screen installs, so the test can fire the ad's show and dismiss
         * events by hand.
         */
        FullScreenContentCallback callback;
        Activity shownOn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        /**
         * Records the activity instead of displaying anything.
         */
        @Override
        public void show(Activity activity) {
            shownOn = activity;
        }
    }
}
