/*
 * Calls LDJniHelper's device and platform methods as the native game would, against a launched
 * activity, and checks each result through Robolectric shadows. Region rules are driven by the
 * default locale, and device checks by the shadow build, connectivity and package managers.
 * Prompts are read from the latest alert dialog, links from the next started activity, local
 * notifications from the alarm and notification managers, and file copies from temporary files.
 * started idles first so intents posted to the main thread have been started before one is taken.
 */
package com.belvirex.Solitaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import engine.NativeCore;
import testing.Game;

/** Issue 9: device, locale, dialogs, links, notifications and files, called as the native game calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private Solitaire game;

    @Before
    public void launch() {
        game = Game.launch();
    }

    private Intent started() {
        Game.idle();
        return shadowOf(game).getNextStartedActivity();
    }

    private static void locale(String tag) {
        // forLanguageTag keeps the region subtag, which the country rules read.
        Locale.setDefault(Locale.forLanguageTag(tag));
    }

    @Test
    public void localeRulesAndFallbacks() {
        locale("fr-FR");
        assertTrue(LDJniHelper.isGDPRCountry());
        assertEquals(6, LDJniHelper.getCountryCode());
        assertTrue(LDJniHelper.isInitiativeInviteRateUs());
        locale("pt-BR");
        // Brazilian Portuguese is not a GDPR country while Portugal is, and a bare "de" with no
        // region is not one either, so the check follows the region rather than the language.
        assertFalse(LDJniHelper.isGDPRCountry());
        assertEquals(4, LDJniHelper.getCountryCode());
        locale("pt-PT");
        assertTrue(LDJniHelper.isGDPRCountry());
        assertEquals(1, LDJniHelper.getCountryCode());
        locale("de");
        assertFalse(LDJniHelper.isGDPRCountry());
        assertEquals(1, LDJniHelper.getCountryCode());
        locale("id-ID");
        assertEquals(9, LDJniHelper.getCountryCode());
        assertFalse(LDJniHelper.isInitiativeInviteRateUs());
        locale("zh-TW");
        assertTrue(LDJniHelper.isTraditionalChineseLanguage());
        assertEquals(14, LDJniHelper.getCountryCode());
        locale("zh-HK");
        assertTrue(LDJniHelper.isTraditionalChineseLanguage());
        // Per these assertions zh-TW and zh-HK count as traditional Chinese, but a tag carrying a
        // script subtag does not.
        locale("zh-Hant-TW");
        assertFalse(LDJniHelper.isTraditionalChineseLanguage());
        locale("zh-CN");
        assertFalse(LDJniHelper.isTraditionalChineseLanguage());
        assertFalse(LDJniHelper.isChinese());
        // isChinese follows the game's language setting, not the locale; the setting is put back
        // to "1" because it is shared with later tests.
        NativeCore.settings.setProperty("getCurrentLanguage", "2");
        assertTrue(LDJniHelper.isChinese());
        NativeCore.settings.setProperty("getCurrentLanguage", "1");
    }

    @Test
    public void deviceAndApp() {
        assertFalse(LDJniHelper.isLowCpuDevice());
        assertFalse(LDJniHelper.isLowMemoryDevice());
        // A relaunch with the argument 64 turns both low-device checks to true.
        game = Game.launch(64);
        assertTrue(LDJniHelper.isLowCpuDevice());
        assertTrue(LDJniHelper.isLowMemoryDevice());
        // A brand given with a leading space is still reported as having no sound effects.
        ShadowBuild.setBrand(" motorola");
        assertFalse(LDJniHelper.checkSoundEffectAvailable());
        ShadowBuild.setBrand("samsung");
        assertTrue(LDJniHelper.checkSoundEffectAvailable());
        assertEquals(0, LDJniHelper.getAndroidPNotchHeight());
        assertTrue(LDJniHelper.isNetworkAvailable());
        // With no active network info the network counts as unavailable.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(LDJniHelper.isNetworkAvailable());
        assertFalse(LDJniHelper.isInstalledApp("com.other.game"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        // Registering a package with the shadow package manager makes isInstalledApp find it.
        shadowOf(game.getPackageManager()).installPackage(other);
        assertTrue(LDJniHelper.isInstalledApp("com.other.game"));
        assertEquals("1.0", LDJniHelper.getAppVersion());
        assertEquals("Solitaire", LDJniHelper.getAppName());
        assertEquals("com.belvirex.Solitaire", LDJniHelper.getAppPackageName());
        assertEquals(21, LDJniHelper.getChannel());
    }

    @Test
    public void dialogs() {
        LDJniHelper.showAlert("Title", "Message", "OK");
        Game.idle();
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Title", alert.getTitle());
        assertEquals("Message", alert.getMessage());
        assertEquals("OK", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());

        LDJniHelper.showAlertRate("Rate us?", "Rate", "Later");
        Game.idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The rate dialog's positive button carries the "later" text; pressing each button sends
        // its callback in order, and the rate button opens the store page.
        assertEquals("Later", rate.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LDJniHelper.showAlertRate("Rate us?", "Rate", "Later");
        Game.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertEquals("[didPressRateLaterButton(), didPressRateButton()]", NativeCore.received.toString());
        assertEquals("market://details?id=com.belvirex.Solitaire", started().getDataString());

        LDJniHelper.showWaitingScreen("Wait");
        Game.idle();
        AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(waiting.isShowing());
        LDJniHelper.dismissWaitingScreen();
        Game.idle();
        assertFalse(waiting.isShowing());
        LDJniHelper.gameExit();
        Game.idle();
        // gameExit finishes the activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void links() {
        LDJniHelper.openUrl("https://example.com/news");
        assertEquals("https://example.com/news", started().getDataString());
        LDJniHelper.openSupportMail("help@example.com", "Help", "Body", "log");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail is a SENDTO intent whose body and log are joined by a blank line.
        assertEquals("Body\n\nlog", mail.getStringExtra(Intent.EXTRA_TEXT));
        LDJniHelper.openAppStore("com.other.game");
        assertEquals("market://details?id=com.other.game", started().getDataString());
        LDJniHelper.openRateUrl();
        assertEquals("market://details?id=com.belvirex.Solitaire", started().getDataString());
        LDJniHelper.showMoreGamesPage();
        assertEquals("https://example.com/games", started().getDataString());
        LDJniHelper.openGDPRPrivacyPolicyUrl();
        assertEquals("https://example.com/privacy", started().getDataString());
        LDJniHelper.openGDPRTermsOfServicesUrl();
        assertEquals("https://example.com/terms", started().getDataString());
        // Without a store app the store's web page opens.
        shadowOf(game.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.other.game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, browser);
        LDJniHelper.openAppStore("com.other.game");
        assertEquals(web.getDataString(), started().getDataString());
    }

    @Test
    public void notificationFiresAtItsTimeAndNotAfterCancel() {
        NotificationManager notes = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        LDJniHelper.scheduleLocalNotification(60, "Come back");
        Game.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A 60 s delay must give a trigger time between the call's start plus 60000 ms and the
        // moment after it plus 60000 ms.
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        assertEquals(0, shadowOf(notes).size());
        // Firing the alarm by hand posts the notification with the scheduled text.
        alarms.fireAlarm(alarm);
        Game.idle();
        assertEquals("Come back", shadowOf(notes).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        LDJniHelper.scheduleLocalNotification(10, "One");
        LDJniHelper.scheduleLocalNotification(20, "Two");
        // Cancelling removes both pending alarms.
        LDJniHelper.cancelAllLocalNotifications();
        Game.idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void filesAndAlbum() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        File src = new File(dir, "save.plist"), dest = new File(dir, "copy.plist"), missing = new File(dir, "none");
        Files.write(src.toPath(), "level=3\n".getBytes());
        Files.write(dest.toPath(), "old".getBytes());
        // A missing source or a directory as the source fails and leaves the existing destination
        // unchanged.
        assertFalse(LDJniHelper.keyedArchiverCopyFile(missing.getPath(), dest.getPath()));
        assertFalse(LDJniHelper.keyedArchiverCopyFile(dir.getPath(), dest.getPath()));
        assertEquals("old", new String(Files.readAllBytes(dest.toPath())));
        // A valid copy overwrites the destination's old content.
        assertTrue(LDJniHelper.keyedArchiverCopyFile(src.getPath(), dest.getPath()));
        assertEquals("level=3\n", new String(Files.readAllBytes(dest.toPath())));
        LDJniHelper.deleteFile(dest.getPath());
        assertFalse(dest.exists());

        String album = LDJniHelper.getImageAlbumFolderPath();
        // The album folder path ends with the app name folder and exists once it is returned.
        assertTrue(album.endsWith("/Solitaire/"));
        assertTrue(new File(album).isDirectory());
        LDJniHelper.didSaveImageToAlbum(album + "shot.png");
        Game.idle();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album + "shot.png"));
        assertEquals("[didSaveImageToAlbum()]", NativeCore.received.toString());
        // A failed save deletes the file it was given.
        LDJniHelper.saveImageToAlbumFailed(src.getPath());
        Game.idle();
        assertFalse(src.exists());
    }
}
