/*
 * Exercises the menu opened from a row's details button and its preview player. It also tests the
 * buttons that write the sound into MediaStore and make it the default ringtone, notification or
 * alarm sound, or a contact's ringtone. beforeLaunch() registers a FakeProvider under the
 * MediaStore authority; tests read its rows and file() and set refusesInserts to make inserts
 * fail. The permission paths are walked too: the WRITE_SETTINGS app op for system defaults, and
 * WRITE_CONTACTS then READ_CONTACTS, answered through onRequestPermissionsResult, before the
 * contact picker opens.
 */
package com.allevia.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.support.HelperClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;

public class SoundMenuTest extends LaunchedMain {

    /**
     * Scrolls the sound's row into view before clicking its details button, then idles so the
     * menu's setup runs.
     */
    private void openMenu(int soundIndex) {
        row(AppRingtonesFragment.recyclerView, position(soundIndex)).findViewById(R.id.main_list_row_details_button).performClick();
        idle(0);
    }

    private FakeProvider mediaStore;

    @Override
    void beforeLaunch() {
        // Registered before Main starts, so every MediaStore call the app makes, from its first,
        // reaches this provider.
        mediaStore = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void detailsOpenTheMenuWhosePlayerPreviewsAndBackCloses() {
        // openMenu(39) opens Guard Dog, whose full time shows 0:04 from SOUND_MS before anything
        // plays.
        openMenu(39);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sound_menu_layout_included).getVisibility());
        assertEquals("Guard Dog", text(R.id.sound_menu_file_title));
        assertEquals("0:04", text(R.id.sound_menu_full_time));

        // The menu's control button plays through the same shared HelperClass.mediaPlayer as the
        // main list.
        main.findViewById(R.id.sound_menu_player_control_button).performClick();
        assertEquals(R.raw.dog_sound_6, shadowOf(HelperClass.mediaPlayer).getSourceResId());
        // At 2150 ms the time reads 0:02 and progress is about 2150/4000 = 53%, hence at least 50.
        idle(2150);
        assertEquals("0:02", text(R.id.sound_menu_temporary_time));
        SeekBar seekBar = main.findViewById(R.id.sound_menu_seek_bar);
        assertTrue(seekBar.getProgress() >= 50);
        // 75% of 4000 ms gives the 3000 ms asserted after release.
        seekBar.setProgress(75);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(0);
        assertEquals(3000, HelperClass.mediaPlayer.getCurrentPosition());
        // A second press stops playback and resets the elapsed time to 0:00.
        main.findViewById(R.id.sound_menu_player_control_button).performClick();
        assertFalse(HelperClass.isPlaying);
        assertEquals("0:00", text(R.id.sound_menu_temporary_time));

        // Starts the preview again, so the check below shows that the menu's back button also
        // stops a playing sound.
        main.findViewById(R.id.sound_menu_player_control_button).performClick();
        main.findViewById(R.id.sound_menu_back_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.sound_menu_layout_included).getVisibility());
        assertFalse(HelperClass.isPlaying);

        openMenu(0);
        // With the menu open, back closes only the menu and leaves Main running.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.sound_menu_layout_included).getVisibility());
        assertFalse(main.isFinishing());
    }

    private void denyWriteSettings() {
        // Marks the WRITE_SETTINGS app op as refused for this app's uid and package, so the app
        // finds it may not change system settings.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    private byte[] rawSound(int id) throws Exception {
        // The raw resource's bytes, to compare with the file written through the provider byte for
        // byte.
        try (InputStream in = main.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void ringtoneIsWrittenSetAsDefaultAndUpdatedTheSecondTime() throws Exception {
        openMenu(2);
        // A failed insert leaves the default as it was and reports the error.
        mediaStore.refusesInserts = true;
        main.findViewById(R.id.sound_menu_set_ringtone_button).performClick();
        // Still null: the refused insert left the default untouched.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertEquals(main.getString(R.string.error_please_try_again_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.checkmark_ringtone).getVisibility());
        mediaStore.refusesInserts = false;
        main.findViewById(R.id.sound_menu_set_ringtone_button).performClick();

        // Exactly one row, so the refused insert left nothing behind and the retry became id 1.
        assertEquals(1, mediaStore.rows.size());
        // The display name is the sound's title plus .mp3.
        assertEquals("Purring Cat.mp3", mediaStore.rows.get(1L).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The file behind row 1 holds exactly cat_sound_3's bytes.
        assertArrayEquals(rawSound(R.raw.cat_sound_3), Files.readAllBytes(mediaStore.file(1).toPath()));
        Uri inserted = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        // The default ringtone is that row's content URI, EXTERNAL_CONTENT_URI with id 1 appended.
        assertEquals(inserted, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Purring Cat " + main.getString(R.string.set_ringtone_success_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkmark_ringtone).getVisibility());
        // The interstitial flow: the loading overlay, which blocks the back key, then the ad.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_warning_screen_included).getVisibility());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // After 2 s the overlay is gone.
        idle(2000);
        assertEquals(View.GONE, main.findViewById(R.id.loading_warning_screen_included).getVisibility());

        // Pressing again for the same sound updates the existing row rather than inserting one:
        // still one row, and the default is the same URI.
        main.findViewById(R.id.sound_menu_set_ringtone_button).performClick();
        assertEquals(1, mediaStore.rows.size());
        assertEquals(inserted, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void notificationAndAlarmSetTheirOwnDefaults() {
        openMenu(0);
        // Notification and alarm each set only their own default and checkmark; the ringtone
        // default stays null.
        main.findViewById(R.id.sound_menu_set_notification_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkmark_notification).getVisibility());
        assertEquals("Kitten Meow " + main.getString(R.string.set_notification_success_text), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.sound_menu_set_alarm_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkmark_alarm).getVisibility());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutWriteSettingsTheDialogOpensTheSystemScreen() {
        // Refused before the menu opens, so the ringtone press shows a dialog instead of writing
        // anything.
        denyWriteSettings();
        openMenu(0);
        main.findViewById(R.id.sound_menu_set_ringtone_button).performClick();
        // Nothing is inserted while the settings permission is missing.
        assertTrue(mediaStore.rows.isEmpty());
        // The dialog's positive button starts the system's write-settings screen with this package
        // as data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    private void answerPermission(String permission, int result) {
        // Mimics the system's answer. A grant is also recorded in the application shadow so later
        // permission checks agree, and then the result is delivered under Main's
        // requestCodeContacts. A denial only delivers the result.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(main.getApplication()).grantPermissions(permission);
        }
        main.onRequestPermissionsResult(main.requestCodeContacts, new String[]{permission}, new int[]{result});
    }

    @Test
    public void contactGetsTheSoundAfterEachPermissionAndACancelledPickChangesNothing() {
        // A second FakeProvider under the contacts authority holds one contact, Ann, stored under
        // id 1.
        FakeProvider contacts = Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        Uri annUri = contacts.insert(ContactsContract.Contacts.CONTENT_URI, ann);
        openMenu(2);
        main.findViewById(R.id.sound_menu_set_contact_button).performClick();
        // WRITE_CONTACTS is asked for first, and READ_CONTACTS only after it is granted.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

        // Once both are granted, the picker starts with ACTION_PICK and request code 159.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(159, pick.requestCode);
        // Cancelling the pick writes no sound, leaves Ann's ringtone unset and shows no checkmark.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(mediaStore.rows.isEmpty());
        assertNull(contacts.rows.get(1L).get(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(View.GONE, main.findViewById(R.id.checkmark_contact).getVisibility());

        mediaStore.refusesInserts = true;
        // Both permissions stay granted, so this and later presses go straight to the picker.
        main.findViewById(R.id.sound_menu_set_contact_button).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        // A successful pick whose MediaStore insert is refused leaves the contact unchanged and
        // shows the error toast.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(annUri));
        assertNull(contacts.rows.get(1L).get(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(main.getString(R.string.error_please_try_again_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.checkmark_contact).getVisibility());
        mediaStore.refusesInserts = false;

        main.findViewById(R.id.sound_menu_set_contact_button).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        // With inserts allowed, the sound becomes MediaStore row 1 and its content URI string is
        // written into Ann's CUSTOM_RINGTONE. The toast ends with the contact's name.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(annUri));
        Uri sound = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        assertEquals(sound.toString(), contacts.rows.get(1L).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Purring Cat.mp3", mediaStore.rows.get(1L).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Purring Cat " + main.getString(R.string.set_contact_ringtone_success_text) + "Ann",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkmark_contact).getVisibility());
    }

    @Test
    public void aDeniedPermissionShowsTheDialogWhoseOkOpensTheAppSettings() {
        openMenu(0);
        main.findViewById(R.id.sound_menu_set_contact_button).performClick();
        // Denying WRITE_CONTACTS shows the dialog with the contacts_permission_denied message.
        answerPermission(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.contacts_permission_denied), shadowOf(dialog).getMessage().toString());
        // The dialog's negative button is the one that starts the app details screen in Settings
        // for this package.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
