package ir.oblenix.gardeshgaryar;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.Manifest;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;
import ir.oblenix.gardeshgaryar.fragment.FragmentLogin;
import ir.oblenix.gardeshgaryar.fragment.FragmentSignUp;
import ir.oblenix.gardeshgaryar.fragment.FragmentVerification;
import ir.oblenix.gardeshgaryar.helper.HelperString;
import ir.oblenix.gardeshgaryar.utility.gallery.MediaPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone login, code verification, sign-up with a photo, logout. Every test uses
 * its own number (0917707NNNN), since the server keeps its users for the whole run.
 */
public class AccountJobsTest extends AppTestCase {

    /**
     * Both storage permissions are always requested together and in this order; answerPermissions
     * compares the requested list in order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void loginSendsCodeAndOpensVerification() {
        String code = requestCode("09177070001");
        // The code must be exactly four digits.
        assertTrue("code by SMS: " + code, code.matches("[0-9]{4}"));
        assertNull("the screen does not show the code", lastToast());
        assertEquals("09177070001", AppPreferences.get("mobile_number", ""));
        // The verification screen names the number the code went to.
        assertTrue(text(currentScreen().getView(), "txtVerification").contains("09177070001"));
    }

    @Test
    public void loginRejectsEmptyAndMalformedNumbersWithoutAsking() {
        startToHome();
        click(drawer(), "txtLogin");
        View login = waitForScreen(FragmentLogin.class).getView();
        click(login, "txtCheckPhone");
        // An empty number is refused with a toast before anything is sent.
        assertEquals(G.resources.getString(R.string.enter_mobile_number), lastToast());
        // A number starting with 08 has the wrong form and is refused in the same way.
        type(login, "edtMobile", "08177070002");
        click(login, "txtCheckPhone");
        assertEquals(G.resources.getString(R.string.mobile_number_is_invalid), lastToast());
        // A second of idle time lets any screen change or request run, so the assertions below
        // prove that nothing happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(currentScreen() instanceof FragmentLogin);
        assertEquals("", AppPreferences.get("mobile_number", ""));
    }

    @Test
    public void verificationMovesFocusLocksResendForAMinuteAndChangesNumber() {
        String first = requestCode("09177070003");
        View v = currentScreen().getView();
        EditText edtFirst = (EditText) find(v, "edtFirst"), edtSecond = (EditText) find(v, "edtSecond");
        // One digit in a box moves the focus to the next box.
        edtFirst.setText("1");
        assertTrue("a digit moves on", edtSecond.hasFocus());
        // Delete in an empty box moves the focus back.
        edtSecond.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue("delete in an empty field moves back", edtFirst.hasFocus());

        String second = resend(v, first);
        View ripple = find(v, "rippleResend");
        // Thirty seconds after a resend the button is still locked and the countdown reads 00:30
        // or 00:29, whichever way the tick falls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse("locked", ripple.isEnabled());
        assertTrue(text(v, "txtResend"), text(v, "txtResend").matches(".*\\(00:(29|30)\\)"));
        // A further 31 seconds brings the total to 61, past the one-minute lock, so resend opens
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue("unlocked after a minute", ripple.isEnabled());
        assertEquals(G.resources.getString(R.string.resend_code), text(v, "txtResend"));
        resend(v, second);
        // away from the app and back while it counts: once the screen is left, nothing counts on
        controller.pause().stop().restart().resume();

        ((ViewGroup) find(v, "rippleChangeMobile")).getChildAt(0).performClick();
        // Changing the number returns to the login screen with the old number filled in, one entry
        // above home on the back stack.
        FragmentLogin login = waitForScreen(FragmentLogin.class);
        assertEquals("09177070003", text(login.getView(), "edtMobile"));
        assertEquals(1, ActivityMain.fragmentManager.getBackStackEntryCount());
        // Two seconds of idle time after leaving let any countdown tick still pending run now,
        // inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void wrongCodeShowsServerMessageAndRightCodeOfNewNumberOpensSignUp() {
        String code = requestCode("09177070004");
        // Derives a different four-digit code by stepping once and wrapping within 1000..9999:
        // 4821 gives (3821+1)%9000+1000 = 4822, and 9999 gives (8999+1)%9000+1000 = 1000.
        String wrong = String.valueOf((Integer.parseInt(code) - 1000 + 1) % 9000 + 1000);
        enterCode(wrong);
        // The server's own message is shown as it is.
        waitForToast("کد تایید اشتباه است");
        View v = currentScreen().getView();
        assertTrue(currentScreen() instanceof FragmentVerification);
        // After the refusal the send button shows its label again and can be pressed.
        assertEquals(G.resources.getString(R.string.send), text(v, "txtLogin"));
        assertTrue(find(v, "txtLogin").isEnabled());

        enterCode(code);
        waitForScreen(FragmentSignUp.class);
        // A new number is marked verified but has no token until sign-up is done.
        assertEquals("", AppPreferences.get("token", ""));
        assertTrue(AppPreferences.get("is_verified", false));
        assertEquals(1, ActivityMain.fragmentManager.getBackStackEntryCount());
    }

    @Test
    public void signUpWithGalleryPhotoReturnsWhereTheFlowBeganShowingTheUser() throws Exception {
        startToHome();
        // The flow starts from the home bookmarks tile rather than the drawer; after sign-up the
        // user must land back on home.
        click(currentScreen().getView(), "layoutBookmarks");
        FragmentSignUp signUp = verifyNewNumber("09177070005");
        // Worked size: 600x300 scaled so that its longer side is 256 gives 256x128, and turning it
        // by the EXIF 90-degree rotation swaps it to 128x256.
        File source = jpeg(600, 300, ExifInterface.ORIENTATION_ROTATE_90);
        File copy = pickFromGallery(signUp, source);

        // Canonical paths compare equal even when one side is relative or goes through a link.
        assertEquals(new File(G.DIR_PICK_IMAGE).getCanonicalFile(), copy.getParentFile().getCanonicalFile());
        Bitmap picked = BitmapFactory.decodeFile(copy.getPath());
        assertEquals("resized to 256 and turned upright", "128x256", picked.getWidth() + "x" + picked.getHeight());
        int orientation = new ExifInterface(copy.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        // 0 (undefined) or 1 (normal) both mean viewers apply no further turn to the pixels
        // already turned.
        assertTrue("no turn left for viewers: " + orientation, orientation <= ExifInterface.ORIENTATION_NORMAL);
        Bitmap preview = ((BitmapDrawable) ((ImageView) find(signUp.getView(), "imgProfile")).getDrawable()).getBitmap();
        assertEquals("128x256", preview.getWidth() + "x" + preview.getHeight());
        // Only the copy is resized and turned; the picked file keeps its original width.
        assertEquals("the source stays as it was", 600, BitmapFactory.decodeFile(source.getPath()).getWidth());

        submit(signUp, "سارا رضایی");
        // The welcome toast includes the name that was entered.
        waitForToast("سارا رضایی عزیز، خوش آمدید!");
        assertTrue(currentScreen() instanceof FragmentHome);
        // Sign-up clears the back stack, leaving home as the only screen.
        assertEquals(0, ActivityMain.fragmentManager.getBackStackEntryCount());
        assertFalse(AppPreferences.get("token", "").isEmpty());
        assertEquals("سارا رضایی", AppPreferences.get("user_name", ""));
        assertEquals("سارا رضایی", text(drawer(), "txtLogin"));
        // Once signed in, the drawer shows the name in place of the login entry and shows the exit
        // entry.
        assertEquals(View.VISIBLE, find(drawer(), "txtExit").getVisibility());
    }

    @Test
    public void cameraPhotoAfterCameraAndStoragePermissionsIsPreviewed() throws Exception {
        startToHome();
        click(drawer(), "txtLogin");
        FragmentSignUp signUp = verifyNewNumber("09177070006");
        MediaPicker picker = openPicker(signUp);
        click(picker.getView(), "txtCamera");
        // The camera permission, request code 121, is asked for first; storage, request code 123,
        // follows only once it is granted.
        answerPermissions(121, true, Manifest.permission.CAMERA);
        answerPermissions(123, true, STORAGE);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent is started for a result with request code 1220.
        assertEquals(1220, capture.requestCode);

        // The camera app writes its photo where the app's file provider Uri points.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("ir.oblenix.gardeshgaryar.provider", output.getAuthority());
        // The provider Uri's path under /external/ maps onto the external storage directory; for
        // example /external/p/x.jpg becomes p/x.jpg under that directory.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 400x300 photo scaled so that its longer side is 256 uses a factor of 0.64, giving
            // the 256x192 preview checked below.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Idling the main looper lets the app process the delivered result before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull("the picker closes", ActivityMain.fragmentManager.findFragmentByTag("mediaPicker"));
        Bitmap preview = ((BitmapDrawable) ((ImageView) find(signUp.getView(), "imgProfile")).getDrawable()).getBitmap();
        assertEquals("256x192", preview.getWidth() + "x" + preview.getHeight());
    }

    @Test
    public void signUpRejectsEmptyNameDeniedPermissionAndFailedUpload() {
        startToHome();
        click(drawer(), "txtLogin");
        FragmentSignUp signUp = verifyNewNumber("09177070007");
        View v = signUp.getView();
        click(v, "txtSubmit");
        // An empty name is refused on the screen itself, with no request made.
        assertEquals(G.resources.getString(R.string.enter_name), lastToast());

        MediaPicker picker = openPicker(signUp);
        click(picker.getView(), "txtGallery");
        // With storage denied, no gallery is started and the picker stays open; it is then
        // dismissed by hand.
        answerPermissions(123, false, STORAGE);
        assertNull("no gallery without storage", shadowOf(activity).getNextStartedActivity());
        assertSame("the picker stays open", picker, ActivityMain.fragmentManager.findFragmentByTag("mediaPicker"));
        picker.dismiss();

        // A blank name passes the screen's check; the server refuses it.
        submit(signUp, "   ");
        // The refusal leaves the sign-up screen in place, restores the submit label and stores no
        // token.
        waitForToast("نام را وارد کنید");
        assertSame(signUp, currentScreen());
        assertEquals(G.resources.getString(R.string.submit), text(v, "txtSubmit"));
        assertEquals("", AppPreferences.get("token", ""));

        // Back before the answer: the answer still signs the user in
        requestQueue().stop();
        // With the queue stopped, the request is held back, so the back press surely comes before
        // the answer; starting the queue again releases it.
        submit(signUp, "Sara");
        activity.onBackPressed();
        requestQueue().start();
        waitFor("signed in", () -> !AppPreferences.get("token", "").isEmpty());
        // The drawer shows the name even though the sign-up screen was left before the answer
        // arrived.
        assertEquals("Sara", text(drawer(), "txtLogin"));
    }

    @Test
    public void logoutShowsLoggedOutMenuAndLoginAgainRestoresTheUserWithPhoto() throws Exception {
        startToHome();
        click(drawer(), "txtLogin");
        FragmentSignUp signUp = verifyNewNumber("09177070008");
        pickFromGallery(signUp, jpeg(300, 300, ExifInterface.ORIENTATION_NORMAL));
        submit(signUp, "Reza");
        waitForScreen(FragmentHome.class);
        // Kept so that it can be compared with the token returned by the second login.
        String token = AppPreferences.get("token", "");

        // Exit clears the stored token, number and name, and turns the drawer back to its
        // logged-out form: a login entry that can be tapped, with exit and bookmarks hidden.
        click(drawer(), "txtExit");
        assertEquals("", AppPreferences.get("token", ""));
        assertEquals("", AppPreferences.get("mobile_number", ""));
        assertEquals("", AppPreferences.get("user_name", ""));
        assertEquals(G.resources.getString(R.string.login_to_account), text(drawer(), "txtLogin"));
        assertTrue(find(drawer(), "txtLogin").isEnabled());
        assertEquals(View.GONE, find(drawer(), "txtExit").getVisibility());
        assertEquals(View.GONE, find(drawer(), "txtBookmarks").getVisibility());

        click(drawer(), "txtLogin");
        // A number that already has an account goes from verification straight to home, not to
        // sign-up.
        enterCode(typeNumber("09177070008"));
        waitForScreen(FragmentHome.class);
        // The second login must return the same token the server gave at sign-up.
        assertEquals("the known user's token", token, AppPreferences.get("token", ""));
        assertEquals("Reza", text(drawer(), "txtLogin"));
        // The photo uploaded at sign-up comes back as a server path beginning media/users/.
        assertTrue("the uploaded photo", AppPreferences.get("user_image", "").startsWith("media/users/"));
        ImageView photo = (ImageView) find(drawer(), "imgProfile");
        // The drawable is matched by the simple class name of Picasso's own drawable, which
        // Picasso sets once the image arrives.
        waitFor("the photo in the menu", () -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        click(drawer(), "txtExit");
        // Exit must replace the loaded photo in the drawer.
        assertFalse("no photo after exit", photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void galleryWaitsForEveryStoragePermission() {
        startToHome();
        click(drawer(), "txtLogin");
        MediaPicker picker = openPicker(verifyNewNumber("09177070009"));
        click(picker.getView(), "txtGallery");
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        // Only READ is granted in the app, matching a dialog result with READ granted and WRITE
        // denied.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
        // One storage permission out of the two is not enough to open the gallery.
        assertNull("no gallery without write", shadowOf(activity).getNextStartedActivity());

        // A second tap asks again for both permissions under code 123; denying them still opens
        // nothing.
        click(picker.getView(), "txtGallery");
        answerPermissions(123, false, STORAGE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nationalCodeEndingInALetterIsRefused() {
        // A ten-character code whose last character is a letter must not pass.
        assertFalse(HelperString.isNationalCode("008400343X"));
    }

    // ---- helpers

    private View drawer() {
        // The drawer menu's root view; the login, exit and bookmarks entries are looked up beneath
        // it.
        return activity.findViewById(R.id.frameDrawer);
    }

    private static void type(View root, String idName, String text) {
        ((EditText) find(root, idName)).setText(text);
    }

    /** From home through the drawer's login entry; returns the code sent by SMS. */
    private String requestCode(String number) {
        startToHome();
        click(drawer(), "txtLogin");
        return typeNumber(number);
    }

    private String typeNumber(String number) {
        View login = waitForScreen(FragmentLogin.class).getView();
        type(login, "edtMobile", number);
        click(login, "txtCheckPhone");
        waitForScreen(FragmentVerification.class);
        // The code is looked up by the number it was sent to, after the verification screen has
        // opened.
        return server.smsCode(number);
    }

    private void enterCode(String code) {
        View v = currentScreen().getView();
        // The code goes one digit per box, so it must have at least four characters.
        String[] ids = {"edtFirst", "edtSecond", "edtThird", "edtForth"};
        for (int i = 0; i < ids.length; i++)
            type(v, ids[i], code.substring(i, i + 1));
        click(v, "txtLogin");
    }

    /** With the login screen open: the number sent and its code entered, up to sign-up. */
    private FragmentSignUp verifyNewNumber(String number) {
        enterCode(typeNumber(number));
        return waitForScreen(FragmentSignUp.class);
    }

    /** Taps resend and returns the new code sent by SMS; the screen says only that it went. */
    private static String resend(View verification, String oldCode) {
        View ripple = find(verification, "rippleResend");
        assertTrue("resend open", ripple.isEnabled());
        // The toast count is recorded first, so the wait below ends only on a new toast, even
        // though an earlier toast may have carried the same text.
        int toasts = ShadowToast.shownToastCount();
        ((ViewGroup) ripple).getChildAt(0).performClick();
        waitFor("sent", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(G.resources.getString(R.string.sms_sent), lastToast());
        String code = server.smsCode(AppPreferences.get("mobile_number", ""));
        // Each resend must produce a new code.
        assertNotEquals(oldCode, code);
        return code;
    }

    private MediaPicker openPicker(FragmentSignUp signUp) {
        click(signUp.getView(), "imgProfile");
        // The picker is added by a fragment transaction; running pending transactions now makes it
        // findable by its tag at once.
        ActivityMain.fragmentManager.executePendingTransactions();
        MediaPicker picker = (MediaPicker) ActivityMain.fragmentManager.findFragmentByTag("mediaPicker");
        assertNotNull(picker);
        return picker;
    }

    /** The user's answer in the system's permission dialog, delivered as the system does. */
    private void answerPermissions(int code, boolean allow, String... permissions) {
        // The activity starts the system's permission dialog as an intent; this checks its action,
        // its request code and the permissions it asks for, in order.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(permissions), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the application before the result is delivered means that a later permission
        // check by the app agrees with the answer.
        if (allow)
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Idling lets the app react to the answer, for example by starting the gallery or the
        // camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks source in the gallery after granting storage; returns the copy the picker made. */
    private File pickFromGallery(FragmentSignUp signUp, File source) {
        File dir = new File(G.DIR_PICK_IMAGE);
        // The names already in the directory are recorded so that the picker's copy can be found
        // as the one new name; a directory that does not exist yet counts as empty.
        Set<String> before = new HashSet<>(Arrays.asList(dir.exists() ? dir.list() : new String[0]));
        MediaPicker picker = openPicker(signUp);
        click(picker.getView(), "txtGallery");
        answerPermissions(123, true, STORAGE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The gallery answers with a media store Uri whose DATA column is the picked file.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Gallery.file = source;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the picker closes", ActivityMain.fragmentManager.findFragmentByTag("mediaPicker"));
        // Exactly one new file must appear, and that file is the copy that gets returned.
        Set<String> added = new HashSet<>(Arrays.asList(dir.list()));
        added.removeAll(before);
        assertEquals("one copy: " + added, 1, added.size());
        return new File(dir, added.iterator().next());
    }

    private void submit(FragmentSignUp signUp, String name) {
        type(signUp.getView(), "edtName", name);
        click(signUp.getView(), "txtSubmit");
    }

    /** A JPEG of the given size in a temp file, with the given EXIF orientation. */
    private static File jpeg(int width, int height, int orientation) throws Exception {
        // The bitmap is written as plain JPEG first; the orientation tag is added to the file
        // afterwards.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** The gallery app's media store: one row, whose DATA column is the picked file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so that the test can set it on the provider instance Robolectric created; it
         * must be set before each pick.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns this one row, whatever the Uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts store nothing; delete and update below likewise report zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
