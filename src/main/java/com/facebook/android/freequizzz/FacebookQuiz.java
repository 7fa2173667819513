package com.facebook.android.freequizzz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.api.AsyncFacebookRunner;
import com.facebook.android.api.BaseRequestListener;
import com.facebook.android.api.Facebook;
import com.facebook.android.api.FacebookError;
import com.facebook.android.api.LoginButton;
import com.facebook.android.api.Util;
import com.facebook.android.freequizzz.model.Friend;
import com.facebook.android.freequizzz.model.GameSession;
import com.facebook.android.freequizzz.model.Round;
import com.facebook.android.freequizzz.util.BitmapDecoder;
import com.facebook.android.freequizzz.util.DoubleClicProtector;
import com.facebook.android.freequizzz.util.ImageGetter;
import com.facebook.android.freequizzz.util.ScoreUtil;
import com.facebook.android.freequizzz.util.Storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touch handling for the whole quiz screen goes through onTouch, which opens holes in the mask
 * over the friend's portrait.
 */
public class FacebookQuiz extends Activity implements View.OnTouchListener {

	/* Main application context */
	public static Resources resources;
	/**
	 * Filled once in onCreate from the package manager, and used in the menu title and the mail
	 * subject; empty when the package lookup fails.
	 */
	public static String appVersionName;

	/* Facebook app id */
	public static final String APP_ID = "YOUR_APP_ID";

	/* Facebook app links */
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;

	/* Attributes for the Mask view in Quizz */
	private int MASK_MARGIN_TOP = 10;
	/**
	 * MASK_MARGIN_LEFT, MASK_WIDTH and MASK_HEIGHT are reset by each Portrait constructor to match
	 * that round's picture.
	 */
	private int MASK_MARGIN_LEFT;
	private int MASK_WIDTH;
	private int MASK_HEIGHT;
	/**
	 * The mask's ARGB pixels, one int per pixel, in rows of MASK_WIDTH, length MASK_WIDTH *
	 * MASK_HEIGHT. A value of 0 is fully transparent and lets the portrait show through.
	 */
	private int[] mask;

	/* Progress dialog popup */
	protected ProgressDialog progressDialog;

	/* Double clic protector in order to ignore repeated clics */
	private DoubleClicProtector doubleClicProtector = new DoubleClicProtector();

	/* Data storage in shared preferences */
	private Storage storage;

	/** On quizz application start */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize fields
		retrieveVersionName();
		resources = getResources();
		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		storage = new Storage(this);

		// Displays the first quizz screen
		displayStartQuizz();
	}

	/** Display the quizz start screen */
	public void displayStartQuizz() {

		// Set the start screen layout
		setContentView(R.layout.startquizz);

		// Init facebook connection button
		((LoginButton) findViewById(R.id.fblogin)).init(this, mFacebook);

		// Listener on 10 rounds quizz button
		ImageView quizz10 = findViewById(R.id.quizz10);
		quizz10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 10, 20 and 30 are the only game lengths. Best scores are stored under
				// STORAGE_SCORE_PREFIX plus the same number.
				clicStartQuizz(10);
			}
		});

		// Listener on 20 rounds quizz button
		ImageView quizz20 = findViewById(R.id.quizz20);
		quizz20.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clicStartQuizz(20);
			}
		});

		// Listener on 30 rounds quizz button
		ImageView quizz30 = findViewById(R.id.quizz30);
		quizz30.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clicStartQuizz(30);
			}
		});

		// Trigger the facebook login if no valid session is here...
		if (!mFacebook.isSessionValid()) {
			((LoginButton) findViewById(R.id.fblogin)).performClick();
		}
	}

	/**
	 * Begin a new game with a given number of rounds.
	 * 
	 * @param nbRounds
	 *            - the longitude of the game (10, 20 or 30 rounds)
	 */
	private void clicStartQuizz(final int nbRounds) {

		// Double clic protection
		if (doubleClicProtector.newClicAccepted()) {

			// Without a valid session the friends request cannot run, so only a popup is shown.
			if (mFacebook.isSessionValid()) {

				// Initializing game session
				GameSession gameSession = new GameSession(nbRounds, storage);

				// Display waiting panel...
				progressDialog = ProgressDialog.show(this,
						"",
						FacebookQuiz.resources.getString(gameSession
								.getInitQuizzMessage()), true);

				// Calling facebook service to get user friends
				mAsyncRunner.request(
						"me/friends",
						new FriendsRequestListener(gameSession));
			} else {
				displayShortPopup(resources
						.getString(R.string.init_noconnection_error));
			}
		}
	}

	/** Create the option menu in order to display app version... */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	/** Set the application version in the menu subtitle. */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		MenuItem appVersionItem = menu.findItem(R.id.productversion);
		// Reset every time the menu opens, so it always shows the current appVersionName.
		appVersionItem.setTitle("Facebook Quiz v" + appVersionName);
		return true;
	}

	/** Listener on menu items. */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		// Display best scores
		case R.id.bestscores:
			displayBestScoresPopup();
			break;

		// Mail the author
		case R.id.authorname:
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "author@example.com" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Facebook Quiz v" + appVersionName);
			emailIntent.setType("message/rfc822");
			// Needed if the chooser is started from a context outside a task.
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(emailIntent, resources
					.getString(R.string.send_mail)));
			break;

		case R.id.donate:
			String url = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			// The thanks popup is shown as soon as the browser is opened, whatever happens there.
			displayLongPopup(FacebookQuiz.resources
					.getString(R.string.thanks_donate));
		}
		return true;
	}

	/** Retrieves the application version in the manifest. */
	private void retrieveVersionName() {
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty version leaves the menu title and mail subject as "Facebook Quiz v".
			appVersionName = "";
		}
	}

	/** Kill app. */
	private void killApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Go back to the start screen, or quit the app from the start screen. */
	public void backButtonClicked() {
		// findViewById returns null for views that are not in the current layout, which tells the
		// quiz screen from the start screen. Back on the start screen ends the process.
		if (findViewById(R.id.quizzLayout) != null) {
			displayStartQuizz();
		} else if (findViewById(R.id.fblogin) != null) {
			killApp();
		}
	}

	/** Back button listener. */
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButtonClicked();
		}
		return false;
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * activity is running.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Display popup on UI thread, with method runOnUiThread. Displays a short
	 * popup with the given message.
	 * 
	 * @param msg
	 *            - the message
	 */
	public void displayShortPopup(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Display popup on UI thread, with method runOnUiThread. Displays a long
	 * popup with the given message.
	 * 
	 * @param msg
	 *            - the message
	 */
	public void displayLongPopup(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Displays best scores for each quizz longitudes.
	 */
	private void displayBestScoresPopup() {

		View content = LayoutInflater.from(this).inflate(
				R.layout.popup_bestscores, null);
		AlertDialog popup = new AlertDialog.Builder(this).setView(content)
				.create();

		String bestquizz10 = storage.retrieveStringPreference(GameSession.STORAGE_SCORE_PREFIX
				+ "10");
		String bestquizz20 = storage.retrieveStringPreference(GameSession.STORAGE_SCORE_PREFIX
				+ "20");
		String bestquizz30 = storage.retrieveStringPreference(GameSession.STORAGE_SCORE_PREFIX
				+ "30");

		StringBuffer scores = new StringBuffer("");

		// The placeholder appears only when none of the three lengths has a stored score.
		// Otherwise a missing one is shown as "-".
		if (bestquizz10 == null && bestquizz20 == null && bestquizz30 == null) {
			scores.append(resources.getString(R.string.no_best_score));
		} else {
			scores.append("Quiz #1  :&nbsp;&nbsp;&nbsp;"
					+ (bestquizz10 != null ? "<b><font color=#FF0000>"
							+ ScoreUtil.getScoreFromDuration(bestquizz10)
							+ "</font>&nbsp;&nbsp;<img src=\""
							+ ScoreUtil.getScoreDrawable(bestquizz10, 10)
							+ "\" /></b>" : "-") + "<br><br>");
			scores.append("Quiz #2  :&nbsp;&nbsp;&nbsp;"
					+ (bestquizz20 != null ? "<b><font color=#FF0000>"
							+ ScoreUtil.getScoreFromDuration(bestquizz20)
							+ "</font></b>&nbsp;&nbsp;<img src=\""
							+ ScoreUtil.getScoreDrawable(bestquizz20, 20)
							+ "\" />" : "-") + "<br><br>");
			scores.append("Quiz #3  :&nbsp;&nbsp;&nbsp;"
					+ (bestquizz30 != null ? "<b><font color=#FF0000>"
							+ ScoreUtil.getScoreFromDuration(bestquizz30)
							+ "</font></b>&nbsp;&nbsp;<img src=\""
							+ ScoreUtil.getScoreDrawable(bestquizz30, 30)
							+ "\" />" : "-"));
		}
		((TextView) content.findViewById(R.id.bestscorelist)).setText(Html
				.fromHtml(scores.toString(), new ImageGetter(), null));
		popup.show();
	}

	/**
	 * Displays the results for the current quizz.
	 * 
	 * @param gameSession
	 *            - current game values
	 */
	private void displayQuizzResults(final GameSession gameSession) {

		View content = LayoutInflater.from(this).inflate(
				R.layout.popup_results, null);
		content.findViewById(R.id.quizzresultstitle)
				.setBackgroundColor(gameSession.getBackColor());
		AlertDialog popup = new AlertDialog.Builder(this).setView(content)
				.create();

		// Closing the results popup, by any means, returns to the start screen.
		popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				displayStartQuizz();
			}
		});

		// Results computation
		double totalDuration = 0;
		// Durations are in milliseconds, which is why the total is divided by 1000 below to show
		// seconds. For example, 12345 ms is shown as about 12.3 s.
		for (Round round : gameSession.getRounds()) {
			totalDuration += round.getDuration();
		}

		// Final score computation
		double wrongAnswersMalus = ScoreUtil.getWrongAnswersMalus(
				gameSession.getNbFailure(), gameSession.getWrongAnswerMalus());
		double difficultyMalus = ScoreUtil.getDifficultyMalus(totalDuration,
				gameSession.getNbTotalRounds());
		// The final score is the total time plus a penalty for wrong answers and a difficulty term
		// based on the round count. The record check and the stars both use this rounded value.
		double finalDuration = totalDuration + wrongAnswersMalus
				+ difficultyMalus;
		finalDuration = ScoreUtil.round(finalDuration);

		StringBuffer scores = new StringBuffer("");
		scores.append(gameSession.getNbSuccess() + " / "
				+ gameSession.getNbTotalRounds()
				+ resources.getString(R.string.friends_found) + "<br>");
		scores.append(resources.getString(R.string.total_quiz_duration)
				+ ScoreUtil.round(totalDuration / 1000) + "s<br>");
		scores.append(resources.getString(R.string.final_score)
				+ "<b><font color=#FF3366>"
				+ ScoreUtil.getScoreFromDuration(finalDuration)
				+ "</font></b>");
		((TextView) content.findViewById(R.id.quizzresults)).setText(Html
				.fromHtml(scores.toString()));
		((TextView) content.findViewById(R.id.quizzstars)).setText(Html
				.fromHtml(
						"<img src=\""
								+ ScoreUtil.getScoreDrawable(finalDuration,
										gameSession.getNbTotalRounds())
								+ "\" />", new ImageGetter(), null));

		// Display new record if garded in storage
		if (gameSession.isNewRecord(finalDuration)) {
			content.findViewById(R.id.quizznewrecord)
					.setVisibility(View.VISIBLE);
		}

		popup.show();
	}

	/**
	 * Displays a quizz round
	 * 
	 * @param gameSession
	 *            - current game values
	 */
	private void displayQuizz(final GameSession gameSession) {

		// Display the layout
		setContentView(R.layout.quizz);

		// put the picture for the current quizz
		findViewById(R.id.quizzBkg).setBackgroundDrawable(
				resources.getDrawable(gameSession.getBackground()));

		// Set the "numberK" picture on the 4 buttons
		((Button) findViewById(R.id.answer1))
				.setCompoundDrawablesWithIntrinsicBounds(
						resources.getDrawable(gameSession.getNumber1icon()),
						null, null, null);
		((Button) findViewById(R.id.answer2))
				.setCompoundDrawablesWithIntrinsicBounds(
						resources.getDrawable(gameSession.getNumber2icon()),
						null, null, null);
		((Button) findViewById(R.id.answer3))
				.setCompoundDrawablesWithIntrinsicBounds(
						resources.getDrawable(gameSession.getNumber3icon()),
						null, null, null);
		((Button) findViewById(R.id.answer4))
				.setCompoundDrawablesWithIntrinsicBounds(
						resources.getDrawable(gameSession.getNumber4icon()),
						null, null, null);

		// Current round number top bar
		TextView scoreTextView = findViewById(R.id.quizzScore);
		scoreTextView.setBackgroundColor(gameSession.getBackColor());
		String roundsHistory = "";
		for (Round round : gameSession.getRounds()) {
			if (round.getSuccess() != null) {
				String color = "#FF0000";
				if (round.getSuccess()) {
					color = "#00FF00";
				}
				roundsHistory = roundsHistory + "<b><font color=" + color
						+ "> | </font></b>";
			}
		}
		String roundTitle = "<img src=\""
				+ gameSession.getQuizzHeaderIcon()
				+ "\" />&nbsp;Round "
				+ (gameSession.getNbCompletedRounds() + 1) + "/"
				+ gameSession.getNbTotalRounds() + "&nbsp;&nbsp;&nbsp;  "
				+ roundsHistory;
		scoreTextView.setText(Html.fromHtml(roundTitle, new ImageGetter(), null));

		// Set the layout holding portrait to guuess and a mask to hide it
		FrameLayout quizLayout = findViewById(R.id.quizzLayout);
		// Drops the previous round's portrait and mask before the new ones are added.
		quizLayout.removeAllViewsInLayout();
		// Touches anywhere on the layout reach onTouch, which converts them to mask coordinates.
		quizLayout.setOnTouchListener(this);

		// Current round attributes
		final Round nextRound = gameSession.getRounds().get(
				gameSession.getNbCompletedRounds());
		// The Portrait must be built before the Mask below. Its constructor sets MASK_WIDTH,
		// MASK_HEIGHT and MASK_MARGIN_LEFT, and the Mask sizes its pixel array from them.
		Friend friendToPlay = nextRound.getFriendToPlay();
		Friend[] friendProposals = nextRound.getFriendProposals();

		// Staring time set for this round
		nextRound.setStartDate(System.currentTimeMillis());

		// Set friend to find portrait to guess
		quizLayout.addView(new Portrait(this, friendToPlay));

		// Maks view on top of the picture
		quizLayout.addView(new Mask(this, gameSession.getBackColor()));

		/* Buttons layout settings */

		// Button 1
		final Button answer1 = findViewById(R.id.answer1);
		answer1.setText(friendProposals[0].getName());
		answer1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The shared protector also stops a double tap from submitting the same round
				// twice.
				if (doubleClicProtector.newClicAccepted()) {
					submitQuizzAnswer(gameSession, nextRound, answer1.getText()
							.toString());
				}
			}
		});

		// Button 2
		final Button answer2 = findViewById(R.id.answer2);
		answer2.setText(friendProposals[1].getName());
		answer2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (doubleClicProtector.newClicAccepted()) {
					submitQuizzAnswer(gameSession, nextRound, answer2.getText()
							.toString());
				}
			}
		});

		// Button 3
		final Button answer3 = findViewById(R.id.answer3);
		answer3.setText(friendProposals[2].getName());
		answer3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (doubleClicProtector.newClicAccepted()) {
					submitQuizzAnswer(gameSession, nextRound, answer3.getText()
							.toString());
				}
			}
		});

		// Button 4
		final Button answer4 = findViewById(R.id.answer4);
		answer4.setText(friendProposals[3].getName());
		answer4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (doubleClicProtector.newClicAccepted()) {
					submitQuizzAnswer(gameSession, nextRound, answer4.getText()
							.toString());
				}
			}
		});
	}

	/**
	 * Method called on button listener, when user clic on an answer.
	 * 
	 * @param gameSession
	 *            - game current values
	 * @param round
	 *            - current round
	 * @param answer
	 *            - answer (the text displayed on button)
	 */
	private void submitQuizzAnswer(final GameSession gameSession,
			final Round round, final String answer) {

		// Recording ending time set for this round
		round.setEndDate(System.currentTimeMillis());

		// We check if the current clic is the good answer
		final boolean success = round.getFriendToPlay().getName().equals(answer);

		// Display waiting panel...
		progressDialog = ProgressDialog.show(
				this,
				success ? resources.getString(R.string.success) : resources
						.getString(R.string.failed),
				success ? round.getDuration() + " ms" : "", true);

		// Show the round result for 0.3s before going on.
		final Thread thread = new Thread() {
			public void run() {
				try {
					// The result dialog stays up for 300 ms. An interruption only shortens the
					// pause.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}

				// Thread exec context : UI thread
				runOnUiThread(new Runnable() {
					// This runs on the UI thread because it rebuilds views and dismisses the
					// dialog created on that thread.
					public void run() {

						// Store success of the current round
						round.setSuccess(success);

						// Vibrate for bad answer
						if (!success) {
							Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(200);
						}

						// Display the next round
						if (gameSession.getNbCompletedRounds() < gameSession
								.getNbTotalRounds()) {
							displayQuizz(gameSession);
						}
						// Display final results and best score
						else {
							displayQuizzResults(gameSession);
						}

						// Dismiss waiting popup
						progressDialog.dismiss();
					}
				});
			}
		};
		thread.start();
	}

	/** Mask touch listener. */
	public boolean onTouch(View view, MotionEvent event) {

		// The corresponding touched pixel index
		int touchedX = (int) event.getX() - MASK_MARGIN_LEFT;
		int touchedY = (int) event.getY() - MASK_MARGIN_TOP;
		// Row-major index of the touched pixel. With MASK_WIDTH 100, a touch 30 px right of the
		// margin and 5 px below it gives 100 * 5 + 30 = 530.
		int position = MASK_WIDTH * touchedY + touchedX;

		// If touched in the mask host
		if (position < mask.length) {

			// Draw a transparent hole on the mask
			int rayon = 20;
			// The hole has a 20 px radius around the touch point. A touch whose index is
			// mask.length or more, such as one below the bottom edge, draws nothing.
			drawTransparentMaskDisc(rayon, touchedX, touchedY);
		}

		return true;
	}

	/**
	 * Method that draws a transparent disc centered in (xCenter, yCenter) with
	 * a defined rayon, on mask color int[]
	 * 
	 * @param rayon
	 *            - hole rayon
	 * @param xCenter
	 *            - x of the disc center
	 * @param yCenter
	 *            - y of the disc center
	 */
	private void drawTransparentMaskDisc(int rayon, int xCenter, int yCenter) {

		// Both loops stop before the upper bound, so the disc covers 2 * rayon rows and at most 2
		// * rayon columns.
		for (int y = yCenter - rayon; y < yCenter + rayon; y++) {
			// h is half the width of the disc on row y: sqrt(r² - dy²). With r = 20 and dy = 12, h
			// = sqrt(400 - 144) = 16, so columns xCenter - 16 to xCenter + 15 are cleared.
			int h = (int) Math.sqrt(rayon * rayon - (y - yCenter)
					* (y - yCenter));
			for (int x = xCenter - h; x < xCenter + h; x++) {
				int pixel = MASK_WIDTH * y + x;
				// Only pixels inside the mask dimensions are written, so a disc near an edge is
				// clipped, not wrapped onto the next row.
				if (x >= 0 && y >= 0 && x < MASK_WIDTH && y < MASK_HEIGHT) {
					mask[pixel] = 0;
				}
			}
		}
	}

	/**
	 * Requests the facebook friends list and store them in the current
	 * gameSession if some friends were retrieved.
	 **/
	public class FriendsRequestListener extends BaseRequestListener {

		// Game session to store friends...
		private GameSession gameSession;

		public FriendsRequestListener(GameSession gameSession) {
			this.gameSession = gameSession;
		}

		// When the request is succeeded
		public void onComplete(final String response) {
			// This runs on a background thread, so screen changes go through runOnUiThread.
			// displayShortPopup posts to the UI thread itself.
			try {
				// process the response here: executed in background thread
				JSONObject json = Util.parseJson(response);

				if (json != null) {

					// Throws JSONException if "data" is missing, and that ends in the
					// get_friends_error popup.
					JSONArray jsonChilds = json.getJSONArray("data");

					for (int i = 0; jsonChilds != null && i < jsonChilds.length(); i++) {
						String name = jsonChilds.getJSONObject(i).getString(
								"name");
						String id = jsonChilds.getJSONObject(i)
								.getString("id");
						gameSession.addFriend(new Friend(name, id));
					}
				}

				// Friend number enough to start the game
				if (gameSession.getAllFriends().size() >= gameSession
						.getNbTotalRounds()) {

					// Rounds are prepared only when there is at least one friend per round; a
					// 20-round quiz needs 20 friends. Otherwise the not_enough_friends_error popup
					// gets the round count. Their pictures are fetched here, off the UI thread.
					gameSession.shuffleListFriends();
					if (gameSession.prepareRounds()) {

						// Display first round
						runOnUiThread(new Runnable() {
							public void run() {
								displayQuizz(gameSession);
							}
						});
					} else {
						displayShortPopup(resources
								.getString(R.string.get_friends_error));
					}
				}
				// Not enough friend to start the game
				else {
					displayShortPopup(resources.getString(
							R.string.not_enough_friends_error,
							gameSession.getNbTotalRounds()));
				}
			} catch (JSONException e) {
				displayShortPopup(resources
						.getString(R.string.get_friends_error));
			} catch (FacebookError e) {
				displayShortPopup(resources
						.getString(R.string.get_friends_error));
			}
			// Dismiss waiting popup
			progressDialog.dismiss();
		}
	}

	/**
	 * Mask view.
	 */
	public class Mask extends View {

		public Mask(Context context, int backColor) {

			super(context);

			// Initialize the mask array
			mask = new int[MASK_HEIGHT * MASK_WIDTH];
			for (int i = 0; i < mask.length; i++) {
				mask[i] = backColor;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View#onDraw(android.graphics.Canvas)
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			/* mask display */
			Bitmap bitmap = Bitmap.createBitmap(mask, MASK_WIDTH, MASK_HEIGHT,
					Bitmap.Config.ARGB_8888);
			Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
			canvas.drawBitmap(bitmap, MASK_MARGIN_LEFT, MASK_MARGIN_TOP,
					bitmapPaint);
			// Calling invalidate from onDraw keeps the view redrawing, so holes written into mask
			// by onTouch appear without any other trigger. The bitmap is rebuilt from the array on
			// every frame.
			invalidate();
		}
	}

	/**
	 * Portrait view.
	 */
	public class Portrait extends View {

		private Bitmap portrait;

		/** Constructor. */
		public Portrait(Context c, Friend friend) {

			super(c);

			// Retrieve the friend picture from url if not alerady in mem...
			portrait = friend.getPicture();
			if (portrait == null) {
				portrait = BitmapDecoder.getBitmapFromURL(friend.getPictureUrl());
				friend.setPicture(portrait);
			}

			// Bitmap settings
			MASK_HEIGHT = portrait.getHeight();
			MASK_WIDTH = portrait.getWidth();

			// Centering the picture on the display
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			// Centres the picture horizontally. For example, a 480 px wide screen and a 200 px
			// picture give (480 - 200) / 2 = 140. A picture as wide as the screen or wider is
			// placed 2 px from the left.
			MASK_MARGIN_LEFT = (MASK_WIDTH < screenWidth) ? (screenWidth - MASK_WIDTH) / 2
					: 2;
		}

		/* (non-Javadoc)
		 * @see android.view.View#onDraw(android.graphics.Canvas)
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(portrait, MASK_MARGIN_LEFT, MASK_MARGIN_TOP, null);
			// Keeps redrawing on every frame, in step with the Mask above it.
			invalidate();
		}
	}
}
