/*
 * Robolectric tests that drive the quiz activity as a user would, against the stub Facebook whose
 * Graph is a folder of files. Each test starts from a freshly set-up activity, clicks through
 * helpers that respect the app's double-click guard, and waits for background Graph requests by
 * idling the main looper. Private activity state, namely the touch mask and the round held by the
 * answer listener, is read by reflection. One test repoints the static GRAPH_URL, which
 * restoreGraph resets after every test.
 */
package com.facebook.android.freequizzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.android.api.Facebook;
import com.facebook.android.freequizzz.model.GameSession;
import com.facebook.android.freequizzz.model.Round;
import com.facebook.android.freequizzz.util.DoubleClicProtector;
import com.facebook.android.freequizzz.util.ScoreUtil;
import com.facebook.android.freequizzz.util.Storage;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookQuizTest {

    /**
     * Scanned in this order by answer, which clicks the first button that does or doesn't match.
     */
    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

    @Rule
    public TemporaryFolder graph = new TemporaryFolder();

    /**
     * Captured before any test changes the static field; without the reset in restoreGraph, later
     * tests in the same JVM would read the temporary folder.
     */
    private final String stubGraph = Facebook.GRAPH_URL;
    private FacebookQuiz activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(FacebookQuiz.class).setup().get();
    }

    @After
    public void restoreGraph() {
        Facebook.GRAPH_URL = stubGraph;
    }

    @Test
    public void launchShowsStartScreenSignedIn() {
        for (int id : new int[] {R.id.quizz10, R.id.quizz20, R.id.quizz30, R.id.fblogin}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // LoginButton shows logout_button only while the session is valid, so this proves the
        // launch signed in.
        assertEquals(R.drawable.logout_button, image(R.id.fblogin));
    }

    @Test
    public void loginButtonSignsOutThenIn() {
        activity.findViewById(R.id.fblogin).performClick();
        assertEquals(R.drawable.login_button, image(R.id.fblogin));
        activity.findViewById(R.id.fblogin).performClick();
        assertEquals(R.drawable.logout_button, image(R.id.fblogin));
    }

    @Test
    public void gameButtonLoadsFriendsAndShowsFirstRound() throws Exception {
        click(R.id.quizz30);
        // Read right after the click because the dialog closes once the request finishes, and the
        // wait needs this same instance.
        Dialog progress = activity.progressDialog;
        assertTrue(shown(progress).contains(activity.getString(R.string.init_quiz3)));
        waitFor(() -> !progress.isShowing());

        assertTrue(text(R.id.quizzScore).contains("Round 1/30"));
        Set<String> names = new HashSet<>();
        for (int id : ANSWERS) {
            names.add(text(id));
        }
        // Four distinct names are required; a friend shown on two buttons would shrink the set.
        assertEquals(4, names.size());
        assertTrue(names.contains(rightName()));
        ViewGroup quiz = activity.findViewById(R.id.quizzLayout);
        // Later children draw over earlier ones, so the mask covers the portrait.
        assertTrue(quiz.getChildAt(0) instanceof FacebookQuiz.Portrait);
        assertTrue(quiz.getChildAt(1) instanceof FacebookQuiz.Mask);
    }

    @Test
    public void gameStartErrorsShowToastAndStayOnStartScreen() throws Exception {
        activity.findViewById(R.id.fblogin).performClick();
        // While signed out, the click stops at once: no progress dialog opens and only the
        // no-connection toast shows.
        click(R.id.quizz10);
        assertNull(activity.progressDialog);
        assertEquals(activity.getString(R.string.init_noconnection_error), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.fblogin).performClick();

        // an empty Graph answers me/friends with an error object
        Facebook.GRAPH_URL = graph.getRoot().toURI().toString();
        assertStartFails(R.id.quizz10, activity.getString(R.string.get_friends_error));

        graph.newFolder("me");
        // A body that is not JSON must fail with the same toast as an error object.
        Files.writeString(graph.getRoot().toPath().resolve("me/friends"), "<html>not JSON</html>");
        assertStartFails(R.id.quizz10, activity.getString(R.string.get_friends_error));

        Files.writeString(graph.getRoot().toPath().resolve("me/friends"),
            "{\"data\":[{\"name\":\"Ann\",\"id\":\"1\"},{\"name\":\"Bob\",\"id\":\"2\"}]}");
        // Two friends can't fill 20 rounds; the message carries the round count, which the next
        // check finds.
        assertStartFails(R.id.quizz20, activity.getString(R.string.not_enough_friends_error, 20));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20"));

        // friends whose pictures the Graph doesn't give
        Files.copy(Paths.get("stubs/graph/me/friends"), graph.getRoot().toPath().resolve("me/friends"),
            StandardCopyOption.REPLACE_EXISTING);
        // The list copied above comes without its picture folders, so each portrait read under the
        // temporary base fails; the relative source path needs the project root as working
        // directory.
        assertStartFails(R.id.quizz10, activity.getString(R.string.get_friends_error));
    }

    @Test
    public void touchClearsDiscOfMaskClippedAtItsEdges() throws Exception {
        startGame(R.id.quizz10);
        // Pixels are stored row by row, so pixel (x, y) is mask[y * width + x].
        int[] mask = (int[]) field("mask");
        int width = (Integer) field("MASK_WIDTH");
        int height = (Integer) field("MASK_HEIGHT");
        int left = (Integer) field("MASK_MARGIN_LEFT");
        int top = (Integer) field("MASK_MARGIN_TOP");
        int cover = mask[0];

        // Touches use layout coordinates, so adding the margins hits mask pixel (40, 40).
        touch(left + 40, top + 40);
        assertEquals(0, mask[40 * width + 40]);
        // Pixels 19 px above or to the right of the centre are cleared and those 21 px away are
        // not, which bounds the radius.
        assertEquals(0, mask[21 * width + 40]);
        assertEquals(cover, mask[19 * width + 40]);
        assertEquals(0, mask[40 * width + 59]);
        assertEquals(cover, mask[40 * width + 61]);

        // Near the top-left corner the disc runs past two edges and must be clipped.
        touch(left + 5, top + 5);
        assertEquals(0, mask[0]);
        // This index is also where row 5, x = -10 would land if x wrapped; that point is 15 px
        // from the touch and inside the disc, so its staying covered shows clipping rather than
        // wrapping.
        assertEquals(cover, mask[4 * width + width - 10]);

        int cleared = zeros(mask);
        // A touch 5 px below the mask clears nothing, even though a disc of that radius there
        // would overlap its bottom rows.
        touch(left + 40, top + height + 5);
        assertEquals(cleared, zeros(mask));
    }

    @Test
    public void answersShowSuccessOrFailedThenNextRound() throws Exception {
        startGame(R.id.quizz10);

        Dialog result = answer(true);
        assertEquals(activity.getString(R.string.success), shadowOf(result).getTitle());
        // shown quotes each view's text, so this needs a view whose whole text is a number
        // followed by ms; (?s) lets .* cross lines.
        assertTrue(shown(result).matches("(?s).*\"\\d+ ms\".*"));
        assertTrue(text(R.id.quizzScore).contains("Round 2/10"));

        result = answer(false);
        assertEquals(activity.getString(R.string.failed), shadowOf(result).getTitle());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        Spanned header = (Spanned) ((TextView) activity.findViewById(R.id.quizzScore)).getText();
        assertTrue(header.toString().contains("Round 3/10"));
        // There is one span per answered round, in order: green for the right answer, red for the
        // wrong one.
        ForegroundColorSpan[] history = header.getSpans(0, header.length(), ForegroundColorSpan.class);
        assertEquals(2, history.length);
        assertEquals(0xFF00FF00, history[0].getForegroundColor());
        assertEquals(0xFFFF0000, history[1].getForegroundColor());
    }

    @Test
    public void lastRoundShowsResultsStoresRecordAndReturnsToStart() throws Exception {
        startGame(R.id.quizz10);
        for (int round = 0; round < 10; round++) {
            answer(true);
        }

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Robolectric starts each test with empty preferences, so this first 10-round result must
        // be stored as a record.
        String stored = new Storage(activity).retrieveStringPreference("SCORE_10");
        assertNotNull(stored);
        String results = ((TextView) popup.findViewById(R.id.quizzresults)).getText().toString();
        assertTrue(results, results.startsWith("10 / 10 friends found\nTotal time: "));
        // The final score shown must be the one ScoreUtil derives from the stored duration.
        assertTrue(results, results.endsWith("Final score: " + ScoreUtil.getScoreFromDuration(stored)));
        Spanned stars = (Spanned) ((TextView) popup.findViewById(R.id.quizzstars)).getText();
        assertEquals("stars5", stars.getSpans(0, stars.length(), ImageSpan.class)[0].getSource());
        assertTrue(popup.findViewById(R.id.quizznewrecord).isShown());

        popup.dismiss();
        // Idling runs the work the dismissal posted, after which the start screen is back.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.fblogin));
    }

    @Test
    public void recordIsFirstOrNotHigherDurationOfItsLength() {
        Storage storage = new Storage(activity);
        GameSession twenty = new GameSession(20, storage);
        assertTrue(twenty.isNewRecord(50000));
        assertFalse(twenty.isNewRecord(60000));
        // The record is stored as a double string; the slower 60000 was rejected and left it
        // unchanged.
        assertEquals("50000.0", storage.retrieveStringPreference("SCORE_20"));
        // An equal duration still counts as a record.
        assertTrue(twenty.isNewRecord(50000));
        assertTrue(twenty.isNewRecord(40000));
        assertEquals("40000.0", storage.retrieveStringPreference("SCORE_20"));
        // Each length has its own key, so 30 rounds start without a record.
        assertTrue(new GameSession(30, storage).isNewRecord(90000));
    }

    @Test
    public void bestScoresShowEachLengthsBestOrNone() {
        shadowOf(activity).clickMenuItem(R.id.bestscores);
        assertEquals(activity.getString(R.string.no_best_score), text(ShadowDialog.getLatestDialog(), R.id.bestscorelist));

        Storage storage = new Storage(activity);
        new GameSession(10, storage).isNewRecord(40000);
        new GameSession(30, storage).isNewRecord(100000);
        shadowOf(activity).clickMenuItem(R.id.bestscores);
        // There is one entry per length, 10, 20 and 30, separated by blank lines.
        String[] lines = text(ShadowDialog.getLatestDialog(), R.id.bestscorelist).split("\n\n");
        // Scores are 1000000 / duration: 40000 ms gives 25.0 and 100000 ms gives 10.0; the
        // 20-round entry has none and ends in a dash.
        assertTrue(lines[0], lines[0].startsWith("Quiz #1") && lines[0].contains("25.0"));
        assertTrue(lines[1], lines[1].startsWith("Quiz #2") && lines[1].endsWith("-"));
        assertTrue(lines[2], lines[2].startsWith("Quiz #3") && lines[2].contains("10.0"));
        Spanned list = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bestscorelist)).getText();
        ImageSpan[] stars = list.getSpans(0, list.length(), ImageSpan.class);
        // Stars follow mean seconds per round: 4 s for the 10-round record gives stars2, and about
        // 3.3 s for 30 rounds gives stars3.
        assertEquals("stars2", stars[0].getSource());
        assertEquals("stars3", stars[1].getSource());
    }

    @Test
    public void menuShowsVersionMailsAuthorAndOpensDonateLink() {
        // A PopupMenu supplies a Menu outside a real options panel; both callbacks are then run by
        // hand, as opening the panel would run them.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.fblogin)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Facebook Quiz v1.0", menu.findItem(R.id.productversion).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.authorname);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Facebook Quiz v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.donate);
        Intent donate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertEquals("www.paypal.com", donate.getData().getHost());
        assertEquals(activity.getString(R.string.thanks_donate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesRoundThenEndsAppOnStartScreen() throws Exception {
        startGame(R.id.quizz10);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(activity.findViewById(R.id.fblogin));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // ShadowProcess records the kill instead of ending the JVM, so the exit can be asserted.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Clicks as a user does: the app takes a click only 500 ms after the one before it. */
    private void click(int id) throws InterruptedException {
        Thread.sleep(DoubleClicProtector.MIN_DURATION + 20);
        activity.findViewById(id).performClick();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 passes of 10 ms, about 5 s; each pass idles the main looper so results
        // posted from the request thread run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks, then waits until the progress dialog that the click opened has closed. */
    private Dialog clickAndWait(int id) throws InterruptedException {
        click(id);
        // The click must open a dialog; if progressDialog is null, the wait throws
        // NullPointerException.
        Dialog progress = activity.progressDialog;
        waitFor(() -> !progress.isShowing());
        return progress;
    }

    private void startGame(int button) throws InterruptedException {
        clickAndWait(button);
        assertNotNull(activity.findViewById(R.id.quizzLayout));
    }

    private void assertStartFails(int button, String toast) throws InterruptedException {
        ShadowToast.reset();
        clickAndWait(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.fblogin));
    }

    /** Clicks the right or a wrong name, and waits until the next screen has replaced the round. */
    private Dialog answer(boolean right) throws Exception {
        String name = rightName();
        for (int id : ANSWERS) {
            // equals(name) == right selects a matching button for a right answer and a
            // non-matching one for a wrong answer.
            if (text(id).equals(name) == right) {
                return clickAndWait(id);
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " answer among the buttons");
    }

    /** The name of the round's friend to find, as the answer buttons' listeners hold it. */
    private String rightName() throws Exception {
        // The listener captured the current round, so reading that field by reflection gives the
        // friend to find, whichever button shows it.
        Object listener = shadowOf((View) activity.findViewById(R.id.answer1)).getOnClickListener();
        Field round = listener.getClass().getDeclaredField("val$nextRound");
        round.setAccessible(true);
        return ((Round) round.get(listener)).getFriendToPlay().getName();
    }

    private Object field(String name) throws Exception {
        // This also reads static fields such as MASK_WIDTH, since get ignores the instance for
        // them.
        Field field = FacebookQuiz.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private void touch(float x, float y) {
        // One ACTION_DOWN at time 0, in quizzLayout's coordinates.
        activity.findViewById(R.id.quizzLayout)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static int zeros(int[] mask) {
        int count = 0;
        for (int pixel : mask) {
            count += pixel == 0 ? 1 : 0;
        }
        return count;
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String shown(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        // Flattens the dialog's visible views to text with Start.views, so tests can search the
        // whole popup.
        Start.views(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }
}
