/*
 * Tests the profile editor: changing name, gender and avatar, saving without a new avatar,
 * refusing a save with no gender, and binding a phone number at the end of a third-party login.
 * The avatar flow goes from a choice dialog through the gallery, via pickPhoto, to a uCrop screen
 * whose output the test writes itself before handing back RESULT_OK. Results are checked on the
 * server's User rows, in the stored profile and in the title of the result dialog.
 */
package com.obvalor.shop.account.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.obvalor.shop.R;
import com.obvalor.shop.account.ProfileActivity;
import com.obvalor.shop.login_signup.LoginActivity;
import com.obvalor.shop.server.State;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends MeTestCase {

    /**
     * The application context, used to read the stored token, login state and profile.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void editMyProfileWithANewAvatar() throws Exception {
        logIn("13800000002");
        // The returned photo is the gallery's only image; it is copied below as the cropped file.
        File photo = galleryPhoto();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> text(profile, R.id.name_edit).equals("Zhang Min"));
        ((EditText) profile.findViewById(R.id.name_edit)).setText("Zhang Mei");
        profile.findViewById(R.id.female_radio).performClick();
        profile.findViewById(R.id.avatar_img).performClick();
        // Item 1 of the avatar dialog leads into the gallery, which pickPhoto completes for the
        // profile screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto(profile);
        // uCrop's screen: the user keeps the square crop it offers.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        new File(cropped.getPath()).getParentFile().mkdirs();
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        // RESULT_OK with the output URI is what the profile screen receives as the finished crop.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        profile.findViewById(R.id.save_btn).performClick();
        User me = server.state().user(2);
        // The avatar link on the server changes to an uploaded file, the name is saved, and
        // picking the female radio stores gender "0".
        waitFor(() -> me.image.startsWith(server.origin() + "/uploads/"));
        assertEquals("Zhang Mei", me.name);
        assertEquals("0", me.gender);
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.title)
                .equals(profile.getString(R.string.success)));
        // The stored profile must carry the same avatar link the server saved.
        assertEquals(me.image, SharedPrefs.getMyProfile(app).getImage());
    }

    @Test
    public void savingWithoutANewAvatarKeepsTheOldOne() throws Exception {
        User me = logIn("13800000002");
        // An existing upload and a matching avatar link are planted first, so the test can check
        // that a save without a new pick leaves both in place.
        State.Upload avatar = new State.Upload();
        avatar.contentType = "image/png";
        avatar.bytes = new byte[0];
        server.state().uploads.put("avatar2.png", avatar);
        me.image = server.origin() + "/uploads/avatar2.png";
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> text(profile, R.id.name_edit).equals("Zhang Min"));
        ((EditText) profile.findViewById(R.id.name_edit)).setText("Zhang Mei");
        profile.findViewById(R.id.female_radio).performClick();

        profile.findViewById(R.id.save_btn).performClick();
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.title)
                .equals(profile.getString(R.string.success)));
        // Extra time and a looper idle after the success dialog let any late request finish before
        // the avatar and its upload are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zhang Mei", me.name);
        assertEquals(server.origin() + "/uploads/avatar2.png", me.image);
        assertTrue(server.state().uploads.containsKey("avatar2.png"));
    }

    @Test
    public void aProfileWithoutAGenderIsNotSaved() throws Exception {
        logIn("13800000003");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> text(profile, R.id.name_edit).equals("Wang Fang"));
        ((EditText) profile.findViewById(R.id.name_edit)).setText("Wang Li");
        // No gender radio is picked, so saving shows a failure dialog with the gender message and
        // the server keeps the old name.
        profile.findViewById(R.id.save_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> text(dialog.getWindow().getDecorView(), android.R.id.title).equals(profile.getString(R.string.fail)));
        assertEquals("Please choose a gender.", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("Wang Fang", server.state().user(3).name);
    }

    @Test
    public void bindingMyPhoneCompletesTheLogin() throws Exception {
        // User 4 has no phone number yet; the assertions below read this same row after binding.
        User zhao = server.state().user(4);
        // Logs in through the third-party menu entry; the token being stored only starts the
        // binding step.
        LoginActivity login = logIn(R.id.menu_lay1, "zhaopi", "pipass4");
        waitFor(() -> !SharedPrefs.getToken(app).isEmpty());
        // Idles one second so the login screen starts the profile screen, which is then built from
        // that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The profile screen shows the phone verification dialog on its own, so the test waits for
        // it to appear.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.phone_number_edit)).setText("13900000004");
        verify.findViewById(R.id.send_code_txt).performClick();
        // The code is read back from the server once it has been sent, then entered and verified.
        waitFor(() -> server.smsCode("13900000004") != null);
        ((EditText) verify.findViewById(R.id.verify_code_edit)).setText(server.smsCode("13900000004"));
        verify.findViewById(R.id.verify_txt).performClick();
        // Binding completes the login: the phone is saved, my id becomes 4, the phone field is
        // filled and the dialog is closed.
        waitFor(() -> SharedPrefs.isLoggedIn(app));
        assertEquals("13900000004", zhao.phone_number);
        assertEquals(4, SharedPrefs.getMyID(app));
        assertEquals("13900000004", text(profile, R.id.phone_edit));
        assertFalse(verify.isShowing());
    }
}
