/*
 * Robolectric tests of the asset card opened from a cell tap: details, comments, likes, follow,
 * actions, share bar and sliding panel, plus the edit and approve screens. They run on a
 * MainActivity subclass whose GL view returns a solid-colored bitmap. A loopback server serves PNG
 * avatars. Each engine function is registered through answer(), which records every call as one
 * line in calls and then replies through the block the app passed, mostly synchronously. Tests
 * open a card by reporting a tap, click views, and then check calls, texts, dialogs, toasts and
 * started intents. Pictures are told apart by reading one pixel's color.
 */
package com.evrinex.gallery.assetcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.ak.*;
import com.evrinex.gallery.*;
import com.evrinex.gallery.user.*;
import com.evrinex.resourceids.ViewIds;
import com.evrinex.utility.ui.SlidingUpPanelLayout;
import com.facebook.Session;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

/** The asset card opened from a cell tap (details, comments, likes, follow, actions, share bar, panel), edit and approve. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetCardTest {
	/**
	 * Solid ARGB colors: ADA for member 42's avatar, ME for member 7's avatar, MODEL for the GL
	 * picture.
	 */
	static final int ADA = 0xff3366cc, ME = 0xffcc6633, MODEL = 0xff22aa44;
	/**
	 * The link every asset's details give. Shares, the chooser and the clipboard are expected to
	 * carry it.
	 */
	static final String URL = "http://www.store.example/asset/dragon";

	/** The host, with a GL view whose picture is the model (the stand-in EGL has no GPU to draw one). */
	public static class Host extends MainActivity {
		/**
		 * Records switchGallery calls instead of switching galleries.
		 */
		final List<String> calls = new ArrayList<>();
		/**
		 * Created on first use and kept, so every call returns the same view.
		 */
		private GLTextureView model;

		@Override
		public GLTextureView getTextureView() {
			return model != null ? model : (model = new GLTextureView(this, null) {
				// Each call draws a new 40×30 MODEL picture.
				@Override public Bitmap getBitmap() { return picture(MODEL); }
			});
		}

		@Override public void switchGallery(String type) { calls.add("switchGallery " + type); }
	}

	static Bitmap picture(int color) {
		// 40×30, which makes (20, 15) its center for the share checks.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return picture;
	}

	HttpServer server;
	String base;
	Host activity;
	/** Engine calls the app made, one line each: the name's last part and the arguments, blocks by kind. */
	final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Vectors handed out as the raw comment and like collections. The test changes them, and the
	 * app reads the same objects.
	 */
	final Vector<Map<String, Object>> comments = new Vector<>(), likes = new Vector<>();
	/** The engine's assets by id; an id without details answers null. */
	final Map<Object, TreeMap<String, Object>> assets = new ConcurrentHashMap<>();
	/** The arguments of the last ak.Marketplace.catchReviewProcess: params, metadata, progress, done. */
	Object[] review;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path is served. A path ending in "ada.png" gets an ADA picture, and any other path
		// gets ME.
		server.createContext("/", ex -> {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect and the pixel colors survive
			// exactly.
			picture(ex.getRequestURI().getPath().endsWith("ada.png") ? ADA : ME).compress(Bitmap.CompressFormat.PNG, 100, png);
			ex.sendResponseHeaders(200, png.size());
			png.writeTo(ex.getResponseBody());
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Asset 5 is Ada's (member 42), asset 6 is mine (member 7).
		assets.put(5.0, details("Dragon", "Scaly", 42));
		assets.put(6.0, details("Teapot", "Mine", 7));
		// The block in a[1] gets the details for id a[0], or null when the map has none.
		answer("ak.Gallery.Asset.getAssetDetailsA", a -> call(a[1], assets.get(a[0]), null));
		// Only id 42.0 gets member 42. Any other id, including null (asked by session), gets
		// member 7.
		answer("ak.Gallery.Member.getMemberInfoA", a -> call(a[1], member(Double.valueOf(42).equals(a[0])), null));
		answer("ak.Gallery.Member.isFollowingMemberA", a -> call(a[1], false, null));
		// A collection's rows are ready later, on the main thread; its handle comes back at once.
		answer("ak.Gallery.startCollection", a -> {
			// Posting the callback means the rows arrive only after startCollection has returned
			// its handle.
			new Handler(Looper.getMainLooper()).post(() -> call(a[0], null, null));
			// For example, a[1] of 316.0 gives the handle "comments" and any other value gives
			// "likes". getRawCollection maps the handle back to the matching vector.
			return Double.valueOf(316).equals(a[1]) ? "comments" : "likes";
		});
		answer("ak.Gallery.getRawCollection", a -> "comments".equals(a[0]) ? comments : likes);
		answer("ak.Gallery.endCollection", a -> null);
		answer("ak.HomeScreen.showFullScreenBolt", a -> null);
		answer("ak.Marketplace.catchReviewProcess", a -> {
			// All four arguments are kept so a test can call the progress and done blocks later.
			review = a;
			return null;
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	interface Answer { Object run(Object[] args); }

	/** Registers an engine function under a name, the way the engine holds the app's calls. */
	void answer(String name, Answer handler) {
		// The wrapper logs the call before running the handler, so a call is recorded even when
		// the handler throws.
		Registry.setValue(name, (IFunction) (count, args) -> {
			// For example, "ak.Gallery.Asset.getAssetDetailsA" called with (5.0, block) logs
			// "getAssetDetailsA 5.0 Block2V". A null argument logs "null".
			StringBuilder call = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
			for (Object arg : args) {
				Class<?> kind = arg == null ? null : arg.getClass();
				// For an IFunction argument, the loop climbs superclasses until a class name
				// starts with the ak package, and that class's simple name is logged.
				while (arg instanceof IFunction && !kind.getName().startsWith("com.evrinex.ak."))
					kind = kind.getSuperclass();
				call.append(' ').append(arg instanceof IFunction ? kind.getSimpleName() : arg);
			}
			calls.add(call.toString());
			return handler.run(args);
		});
	}

	static Object call(Object block, Object... args) {
		// The count passed is the number of arguments, as the engine passes it.
		return ((IFunction) block).callback(args.length, args);
	}

	static TreeMap<String, Object> details(String name, String description, double artistId) {
		// Every asset has the keywords "clay,glaze", is public, is not a favorite and links to
		// URL. artistId is a double, as the engine sends numbers.
		return new TreeMap<>(Map.of("assetName", name, "assetDescription", description, "assetKeywords", "clay,glaze",
				"artistId", artistId, "assetURL", URL, "isMemberFavorite", false, "isPublic", true));
	}

	TreeMap<String, Object> member(boolean ada) {
		// The description is empty. The avatar path picks the ADA or ME picture on the server.
		return new TreeMap<>(Map.of("userId", ada ? 42.0 : 7.0, "userName", ada ? "Ada" : "Me",
				"userDescription", "", "userAvatar", base + (ada ? "/ada.png" : "/me.png")));
	}

	static Map<String, Object> comment(double authorId, String name, String body) {
		return Map.of("commentAuthorId", authorId, "commentAuthorName", name, "commentBody", body);
	}

	/** Starts the host, signed in as member 7 or not. */
	void start(boolean signedIn) {
		// Signing in here sets the session and user id 7 only. No secure session is stored.
		if (signedIn) {
			MarketplacePreferences.setSession("session-1", RuntimeEnvironment.getApplication());
			MarketplacePreferences.setUserId(7, RuntimeEnvironment.getApplication());
		}
		activity = Robolectric.buildActivity(Host.class).setup().get();
		idle();
	}

	/** Starts the host and taps the cell of an asset, as the engine reports the tap. */
	void open(int assetId, boolean signedIn) {
		start(signedIn);
		// A tap reports a map holding a bolt with a double assetId, and a model file id.
		activity.onCellTabbedObject(new TreeMap<>(Map.of("bolt", new TreeMap<>(Map.of("assetId", (double) assetId)),
				"modelFileId", "m" + assetId)));
		idle();
	}

	static void idle() { ShadowLooper.idleMainLooper(); }

	<T extends View> T view(int id) { return activity.findViewById(id); }

	String text(int id) { return ((TextView) view(id)).getText().toString(); }

	void click(int id) {
		assertTrue(view(id).performClick());
		idle();
	}

	boolean avatarShows(int color) {
		// The check reads pixel (3, 2). Any pixel would do, since the pictures are solid.
		ImageView avatar = view(GalleryResourceIds.cad_author_img);
		return avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(3, 2) == color;
	}

	@Test
	public void aCellTapOpensTheCardWithTheAssetsDetailsAndItsAuthorAndACellWithoutABoltOpensNothing() throws Exception {
		open(5, false);
		// Opening asks for the full-screen bolt of asset 5 and then its details.
		assertTrue(calls.containsAll(List.of("showFullScreenBolt null 5.0 null", "getAssetDetailsA 5.0 Block2V")));
		assertEquals("Dragon", text(GalleryResourceIds.cad_asset_details_name));
		assertEquals("Scaly", text(GalleryResourceIds.cad_asset_details_description));
		assertEquals("Ada", text(GalleryResourceIds.cad_author_name));
		assertEquals(activity.getString(StringIds.text_like), text(GalleryResourceIds.al_button_like_text));
		// The avatar loads off the main thread, so this polls for up to 5 s, idling between
		// checks.
		for (long end = System.currentTimeMillis() + 5000; !avatarShows(ADA) && System.currentTimeMillis() < end; idle())
			Thread.sleep(10);
		assertTrue(avatarShows(ADA));

		// The fragment is kept to show that the next tap replaces nothing.
		Object card = activity.contentFragment;
		assertTrue(card instanceof AssetDetailFragment);
		// A tap whose map has no bolt leaves the same card showing.
		activity.onCellTabbedObject(new TreeMap<>(Map.of("modelFileId", "m9")));
		idle();
		assertSame(card, activity.contentFragment);
	}

	/** A comment row: the left layout has the avatar first, the right one last. */
	static String row(ListView list, int position) {
		// A null convertView builds a fresh row. A row counts as left when the icon is its first
		// child.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return (row.indexOfChild(row.findViewById(GalleryResourceIds.ac_icon)) == 0 ? "left " : "right ")
				+ ((TextView) row.findViewById(GalleryResourceIds.ac_author)).getText() + ": "
				+ ((TextView) row.findViewById(GalleryResourceIds.ac_comment)).getText();
	}

	/** Types a comment into the card's post dialog and presses its button. */
	void post(String comment) {
		click(GalleryResourceIds.ac_button_comment);
		// The latest dialog is the post dialog that the comment button just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ViewIds.edit_dialog_text)).setText(comment);
		assertTrue(dialog.findViewById(ViewIds.edit_dialog_button_done).performClick());
		idle();
		// The dialog closes even when the comment is empty and nothing is sent.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void commentsSitOnTheirAuthorsSidesAndPostingWaitsForSignInAndSkipsAnEmptyComment() {
		// One comment by member 42 and one by member 7 (the signed-in member).
		comments.addAll(List.of(comment(42, "Ada", "Lovely"), comment(7, "Me", "Thanks")));
		answer("ak.Gallery.Asset.putAssetCommentA", a -> {
			// The posted body is a[1], and the done block is a[3], called with "posted".
			comments.add(comment(7, "Me", (String) a[1]));
			return call(a[3], "posted", null);
		});
		open(5, false);
		click(GalleryResourceIds.ac_button_comment);
		// Signed out, the comment button asks for sign-in first.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Signed in (the engine names the member 7), the card loads again.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("sessionId", "s-2").putExtra("securesessionId", "ss-2"));
		idle();
		ListView list = view(GalleryResourceIds.ac_list);
		assertEquals(List.of("left Ada: Lovely", "right Me: Thanks"), List.of(row(list, 0), row(list, 1)));

		post("");
		// An empty comment makes no engine call. The call list is the failure message.
		assertFalse(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("putAssetCommentA")));
		post("Nice\nwork");
		// The newline is sent as "<br>" and shown again as a newline in the new row.
		assertTrue(calls.contains("putAssetCommentA 5.0 Nice<br>work null Block2V"));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("right Me: Nice\nwork", row(list, 2));
	}

	static Map<String, Object> like(double userId, String name) { return Map.of("userId", userId, "userName", name); }

	/** Presses like and checks what the engine was asked, the button's text and the favoritors' count. */
	void like(boolean liked, int text, int favoritors) {
		click(GalleryResourceIds.al_button_like);
		// "featured" is the collection set by setCurrentCollection. The boolean is the new like
		// state.
		assertTrue(calls.contains("toggleLikeStatusA featured 5.0 " + liked + " Block1V"));
		assertEquals(activity.getString(text), text(GalleryResourceIds.al_button_like_text));
		assertEquals(favoritors, ((ListView) view(GalleryResourceIds.al_list)).getAdapter().getCount());
	}

	@Test
	public void detailsArrivingAfterTheCardClosedStartNoCollections() {
		Object[] pending = new Object[1];
		// The details block is kept and not called, so the details arrive only when the test
		// chooses.
		answer("ak.Gallery.Asset.getAssetDetailsA", a -> pending[0] = a[1]);
		open(5, false);
		activity.onBackPressed();
		idle();
		assertFalse(activity.contentFragment instanceof AssetDetailFragment);
		calls.clear();
		// Late details, after the card has closed, must not start the comment or like collections.
		call(pending[0], assets.get(5.0), null);
		idle();
		assertEquals(List.of(), calls.stream().filter(c -> c.startsWith("startCollection")).toList());
	}

	@Test
	public void signedInTheLikeButtonLikesAndUnlikesAndTheFavoritorsFollow() {
		likes.add(like(42, "Ada"));
		answer("ak.Gallery.Asset.toggleLikeStatusA", a -> {
			// Liking adds member 7's row. Unliking removes index 1, where that row sits after the
			// first like.
			if ((Boolean) a[2])
				likes.add(like(7, "Me"));
			else
				likes.remove(1);
			// The block is called with one null argument, which makes a one-argument block.
			return call(a[3], (Object) null);
		});
		open(5, true);
		activity.setCurrentCollection("featured");
		// The favorite layout opens the likes tab.
		click(GalleryResourceIds.cad_favorite_layout);
		assertEquals(View.VISIBLE, view(GalleryResourceIds.al_like_layout).getVisibility());
		ListView list = view(GalleryResourceIds.al_list);
		assertEquals(1, list.getAdapter().getCount());
		TextView message = list.getAdapter().getView(0, null, list).findViewById(GalleryResourceIds.al_like_msg);
		assertEquals(activity.getString(StringIds.label_user_favorite_asset, "Ada"), message.getText().toString());
		like(true, StringIds.text_unlike, 2);
		// A recycled row of Ada's side shows my like on my side, the avatar last.
		ViewGroup mine = (ViewGroup) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(1, mine.indexOfChild(mine.findViewById(GalleryResourceIds.al_icon)));
		like(false, StringIds.text_like, 1);
	}

	static String toastText() {
		// The app's toast uses its own view, so its message is read from that view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(GalleryResourceIds.toast_message)).getText().toString();
	}

	@Test
	public void signedInTheCardFollowsAndUnfollowsTheAuthorAndTheAvatarOpensTheAuthorsGallery() {
		// The done block is a[2], called with no result and no error.
		answer("ak.Gallery.Member.toggleFollowStatusA", a -> call(a[2], null, null));
		open(5, true);
		ImageView follow = view(GalleryResourceIds.cad_follow_user);
		assertEquals(View.VISIBLE, follow.getVisibility());
		// The edit button is hidden on an asset that is not the member's own.
		assertEquals(View.GONE, view(GalleryResourceIds.cad_edit_asset).getVisibility());
		// The resource the drawable was created from shows whether the icon reads "follow" or
		// "following".
		assertEquals(Drawables.icon_user_follow, shadowOf(follow.getDrawable()).getCreatedFromResId());
		click(GalleryResourceIds.cad_follow_user);
		assertTrue(calls.contains("toggleFollowStatusA 42.0 true Block2V"));
		assertEquals(Drawables.icon_user_following, shadowOf(follow.getDrawable()).getCreatedFromResId());
		assertEquals(activity.getString(StringIds.msg_now_following), toastText());
		click(GalleryResourceIds.cad_follow_user);
		assertTrue(calls.contains("toggleFollowStatusA 42.0 false Block2V"));
		assertEquals(activity.getString(StringIds.msg_now_unfollowing), toastText());

		click(GalleryResourceIds.cad_author_img);
		assertTrue(activity.contentFragment instanceof OtherUserGalleryFragment);
		// The author's gallery gets the artist id and name as arguments.
		assertEquals(42.0, activity.contentFragment.getArguments().getDouble("com.123d.userid"), 0);
		assertEquals("Ada", activity.contentFragment.getArguments().getString("com.123d.username"));
	}

	/** Installs an app that takes shared text. */
	static void install(String label, String packageName, String activityName) {
		// Makes the package manager resolve a text/plain ACTION_SEND to this activity, so the
		// actions grid lists the app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), ShadowResolveInfo.newResolveInfo(label, packageName, activityName));
	}

	Dialog actions() {
		click(GalleryResourceIds.cad_share_layout);
		return ShadowDialog.getLatestDialog();
	}

	static void press(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
		idle();
		assertFalse(dialog.isShowing());
	}

	static AlertDialog alert(int title) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(alert).getTitle().toString());
		return alert;
	}

	/** Presses a button of the alert with this title. */
	static void answerAlert(int title, int button) {
		alert(title).getButton(button).performClick();
		idle();
	}

	@Test
	public void anothersAssetsActionsOfferTheAppsCopyTheLinkAndReportIt() {
		install("Notes", "com.example.notes", "com.example.notes.ShareActivity");
		answer("ak.Gallery.Asset.flagAssetA", a -> call(a[1], null, null));
		open(5, false);
		Dialog dialog = actions();
		// Delete is offered only on the member's own asset.
		assertEquals(View.GONE, dialog.findViewById(GalleryResourceIds.asset_actions_delete).getVisibility());
		GridView apps = dialog.findViewById(GalleryResourceIds.asset_actions_share);
		View cell = apps.getAdapter().getView(0, null, apps);
		assertEquals("Notes", ((TextView) cell.findViewById(GalleryResourceIds.asset_actions_app_cell_text)).getText().toString());
		// Clicking the first app's cell starts a send aimed directly at that app, carrying the
		// asset's link.
		apps.performItemClick(cell, 0, 0);
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.notes.ShareActivity", shared.getComponent().getClassName());
		assertEquals(URL, shared.getStringExtra(Intent.EXTRA_TEXT));

		press(actions(), GalleryResourceIds.asset_actions_copy);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(StringIds.text_copy_toast), toastText());

		press(actions(), GalleryResourceIds.asset_actions_flag);
		// Reporting asks for confirmation first. Only the positive button sends flagAssetA.
		answerAlert(StringIds.msg_alert_reportcontent_title, AlertDialog.BUTTON_POSITIVE);
		assertTrue(calls.contains("flagAssetA 5.0 Block2V"));
		assertEquals(activity.getString(StringIds.text_flag_success_toast), toastText());
	}

	@Test
	public void theOwnAssetsActionsDeleteItAfterConfirmingAndTheScreenClosesAndTheGalleryReloads() {
		answer("ak.Gallery.Asset.deleteAssetA", a -> call(a[1], "deleted", null));
		// The create function answers with its first argument plus "#" as the collection handle.
		answer("ak.HomeScreen.collection.create", a -> a[0] + "#");
		open(6, true);
		Dialog dialog = actions();
		// Report is offered only on another member's asset.
		assertEquals(View.GONE, dialog.findViewById(GalleryResourceIds.asset_actions_flag).getVisibility());
		press(dialog, GalleryResourceIds.asset_actions_delete);
		answerAlert(StringIds.text_delete_catch, AlertDialog.BUTTON_POSITIVE);
		assertTrue(calls.contains("deleteAssetA 6.0 Block2V"));
		assertFalse(activity.contentFragment instanceof AssetDetailFragment);
		// The gallery's cached collection was closed, so it is created again, without the asset.
		assertEquals(2, calls.stream().filter(c -> c.startsWith("create featured")).count());
	}

	static void assertPicture(Uri uri) {
		// The picture is read from the file behind the URI. Its center pixel (20, 15) must be
		// MODEL.
		assertEquals(MODEL, BitmapFactory.decodeFile(uri.getPath()).getPixel(20, 15));
	}

	void assertChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, which carries the link, the subject and the picture.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(StringIds.share_general_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertPicture(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theShareBarSendsTheModelsPictureAndTheLinkToTwitterAndTheChooserAndFacebookWithoutItsApp() {
		install("Twitter", "com.twitter.android", "com.twitter.composer.ComposerActivity");
		open(5, false);
		// The tags tab is opened first, so the share bar is tested while that tab shows.
		click(GalleryResourceIds.cad_tags_layout);
		assertEquals(View.VISIBLE, view(GalleryResourceIds.at_tags_layout).getVisibility());

		// The button starts the composer activity of the installed app directly, with a PNG
		// picture and the link.
		click(GalleryResourceIds.share_twitter);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.composer.ComposerActivity", tweet.getComponent().getClassName());
		assertEquals("image/png", tweet.getType());
		assertEquals(URL, tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertPicture(tweet.getParcelableExtra(Intent.EXTRA_STREAM));

		click(GalleryResourceIds.share_more);
		assertChooser(shadowOf(activity).getNextStartedActivity());
		// The SDK keeps a session that is not open; without the Facebook app it cannot present its
		// dialog, so the button falls back to the chooser.
		click(GalleryResourceIds.share_facebook);
		assertChooser(shadowOf(activity).getNextStartedActivity());
		assertFalse(Session.getActiveSession().isOpened());
	}

	/**
	 * Between the down and up events, idling one second runs what the view posts with a delay, so
	 * the tap is acted on.
	 */
	void tapModel() {
		// In the middle: the back button sits in the top left corner.
		View model = view(GalleryResourceIds.ad_asset_gl_layout);
		// The tap lands in the model's center.
		float x = model.getWidth() / 2f, y = model.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		model.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		model.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void theCardSlidesInThePanelATapTogglesFullScreenAndEditingMovesTheViewsToTheMainLayout() {
		open(6, true);
		ViewGroup sliding = view(GalleryResourceIds.sliding_layout), main = view(GalleryResourceIds.ad_main_layout);
		View model = view(GalleryResourceIds.ad_asset_gl_layout), content = view(GalleryResourceIds.ad_content_layout);
		// Before editing, the model and the content sit in the sliding layout with sliding
		// enabled.
		assertEquals(List.of(sliding, sliding, true), List.of(model.getParent(), content.getParent(),
				ReflectionHelpers.<Boolean>getField(sliding, "slidingEnabled")));
		// Each tap flips the content between hidden and shown.
		tapModel();
		assertEquals(View.GONE, content.getVisibility());
		tapModel();
		assertEquals(View.VISIBLE, content.getVisibility());

		click(GalleryResourceIds.cad_edit_asset);
		// Editing moves both views into the main layout, turns sliding off and hides the sliding
		// layout.
		assertEquals(List.of(main, main, false), List.of(model.getParent(), content.getParent(),
				ReflectionHelpers.<Boolean>getField(sliding, "slidingEnabled")));
		assertEquals(View.GONE, sliding.getVisibility());
	}

	/** A finger drag through the window, from the middle of the view, dy pixels down (up when negative). */
	void drag(View from, int dy) {
		int[] at = new int[2];
		from.getLocationInWindow(at);
		float x = at[0] + from.getWidth() / 2f, y = at[1] + from.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		// Four events 100 ms apart: down at y, move to y + dy/2, move to y + dy, up at y + dy. For
		// example, dy = -200 gives y, y-100, y-200, y-200. dy * min / 2 is integer division.
		for (int step = 0; step <= 3; step++)
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, step == 0 ? MotionEvent.ACTION_DOWN
					: step == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y + dy * Math.min(step, 2) / 2, 0));
		idle();
	}

	/** Whether the tabs' top is in the window. */
	boolean tabsShow() {
		int[] at = new int[2];
		view(GalleryResourceIds.cad_comments_layout).getLocationInWindow(at);
		// The tabs count as hidden when their top is at or below the window's height.
		return at[1] < activity.getWindow().getDecorView().getHeight();
	}

	@Test
	public void aDragOnTheDetailsOrTheDescriptionMovesThePanelAndATapOnEditStillEdits() {
		open(6, true);
		SlidingUpPanelLayout sliding = view(GalleryResourceIds.sliding_layout);
		// The panel starts collapsed, with the tabs off screen.
		assertFalse(tabsShow());
		drag(view(GalleryResourceIds.cad_asset_details_description), -200);
		assertFalse(sliding.isPanelCollapsed());
		assertTrue(tabsShow());
		drag(view(GalleryResourceIds.cad_asset_details_name), 200);
		assertTrue(sliding.isPanelCollapsed());
		assertFalse(tabsShow());

		// A drag of 0 pixels acts as a tap, so the edit button still opens editing.
		drag(view(GalleryResourceIds.cad_edit_asset), 0);
		assertEquals(View.GONE, sliding.getVisibility());
	}

	String field(int id) {
		return ((EditText) view(id)).getText().toString();
	}

	/** Fills in the name, description and tags fields (ids in that order). */
	void fill(int[] ids, String... values) {
		// Only the first three ids and values are used.
		for (int i = 0; i < 3; i++)
			((EditText) view(ids[i])).setText(values[i]);
	}

	/** Pressing publish with a field missing shows the code's dialog and sends nothing. */
	void assertStopped(int publish, int title) {
		// Reset so that any send the click makes would show up.
		review = null;
		click(publish);
		AlertDialog alert = alert(title);
		answerAlert(title, AlertDialog.BUTTON_POSITIVE);
		assertFalse(alert.isShowing());
		assertNull(review);
	}

	/** Checks what was sent, then the engine reports steps 1 to 6 of 6 and the progress dialog names each. */
	void assertSent(double assetId, Map<String, Object> metadata, String... steps) {
		assertEquals(metadata, review[1]);
		Map<?, ?> params = (Map<?, ?>) review[0];
		// The upload carries the asset id and the shared flag, and some camera value.
		assertEquals(List.of(assetId, true), List.of(params.get("uploadAssetId"), params.get("uploadShared")));
		assertNotNull(params.get("uploadCamera"));
		// The framed picture is written to a file. Its pixel (5, 5) must be MODEL.
		assertEquals(MODEL, BitmapFactory.decodeFile((String) params.get("uploadFileSource")).getPixel(5, 5));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		for (int step = 1; step <= 6; step++) {
			// The progress block gets the step and a total of 6.0. The dialog's message must name
			// that step.
			call(review[2], (double) step, 6.0);
			assertEquals(steps[step - 1], shadowOf(dialog).getMessage().toString());
		}
	}

	void share(boolean on) {
		// Each click flips the shared toggle and checks its new state.
		view(GalleryResourceIds.ads_share).performClick();
		idle();
		assertEquals(on, ((CompoundButton) view(GalleryResourceIds.ads_share)).isChecked());
	}

	@Test
	public void editingSendsTheNewDetailsWithTheFramedPictureShowsTheStepsAndTheCardReloads() {
		int[] fields = { GalleryResourceIds.ads_name, GalleryResourceIds.ads_description, GalleryResourceIds.ads_tags };
		open(6, true);
		click(GalleryResourceIds.cad_edit_asset);
		// Next shows the crop overlay. The screen's own next button hides it and shows the fields
		// filled from the details.
		click(GalleryResourceIds.edit_next_button_layout);
		View crop = view(GalleryResourceIds.ad_cropOverlayView);
		assertEquals(View.VISIBLE, crop.getVisibility());
		click(GalleryResourceIds.adf_button_next);
		assertEquals(View.GONE, crop.getVisibility());
		assertEquals(List.of("Teapot", "Mine", "clay,glaze"), List.of(field(fields[0]), field(fields[1]), field(fields[2])));

		// An asset that is shared needs every field, so an empty description stops it.
		fill(fields, "Teapot", "", "clay,glaze");
		assertStopped(GalleryResourceIds.ads_button_share, StringIds.metadata_missing_all_title);
		// Private, only the name is needed.
		share(false);
		fill(fields, "", "", "");
		assertStopped(GalleryResourceIds.ads_button_share, StringIds.metadata_missing_name_title);
		share(true);
		// Flipping the toggle off and on leaves it shared when the details are sent.
		fill(fields, "Kettle", "Steel", "metal");
		share(false);
		share(true);
		click(GalleryResourceIds.ads_button_share);
		assertSent(6.0, Map.of("title", "Kettle", "description", "Steel", "tags", "metal", "sceneStatus", 5.0),
				AssetEditFragment.progressParsing, AssetEditFragment.progressCloning, AssetEditFragment.progressPriming,
				AssetEditFragment.progressFiring, AssetEditFragment.progressBeacons, AssetEditFragment.progressQuenching);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The new details go in before the done block runs, so the card's reload shows them.
		assets.put(6.0, details("Kettle", "Steel", 7));
		// A null error ends the upload, closes the progress dialog and reloads the card.
		call(review[3], (Object) null);
		idle();
		assertFalse(progress.isShowing());
		assertEquals("Kettle", text(GalleryResourceIds.cad_asset_details_name));
		assertEquals("Steel", text(GalleryResourceIds.cad_asset_details_description));
	}

	/** Opens the detail screen in approval mode for capture 8 of project p1. */
	void approve() {
		start(false);
		AssetDetailFragment detail = new AssetDetailFragment();
		Bundle args = new Bundle();
		args.putInt("assetId", 8);
		// The bundle mode and project id put the screen into approval mode for project p1.
		args.putInt("bundle_mode", 2);
		args.putString("BundleProjectID", "p1");
		detail.setArguments(args);
		activity.showFragment(detail, 3, true);
		idle();
	}

	@Test
	public void reviewingDiscardsAfterConfirmingOrKeepsAndOpensTheFrameTab() {
		// The delete function never calls back, so only the call is checked.
		answer("ak.Gallery.Asset.deleteAssetA", a -> null);
		approve();
		// The share tab stays disabled until the capture is kept.
		assertFalse(view(GalleryResourceIds.aa_share_tab).isEnabled());
		click(GalleryResourceIds.discard_button_layout);
		// The negative button cancels, so only the second, confirmed discard calls deleteAssetA.
		answerAlert(StringIds.text_delete_catch, AlertDialog.BUTTON_NEGATIVE);
		click(GalleryResourceIds.discard_button_layout);
		answerAlert(StringIds.text_delete_catch, AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("deleteAssetA 8.0 Block2V"), calls.stream().filter(c -> c.startsWith("delete")).toList());

		click(GalleryResourceIds.keep_button_layout);
		assertTrue(view(GalleryResourceIds.aa_share_tab).isEnabled());
		// Keeping the capture enables the share tab and switches to the frame tab with the crop
		// overlay.
		assertTrue(((CompoundButton) view(GalleryResourceIds.aa_frame_tab)).isChecked());
		assertEquals(View.VISIBLE, view(GalleryResourceIds.ad_cropOverlayView).getVisibility());
	}

	/** Ends the upload as the engine does and returns the error dialog's message, or null for none. */
	String finish(Object error) {
		// Reset so that an alert left from before cannot be read as this one.
		ShadowAlertDialog.reset();
		call(review[3], error);
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when finishing raised no alert.
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void publishingAnApprovedCaptureShowsTheStepsAndTheErrorsFromTheBlocksThenReturnsToTheProject() {
		approve();
		click(GalleryResourceIds.keep_button_layout);
		click(GalleryResourceIds.aa_button_next);
		assertEquals(View.GONE, view(GalleryResourceIds.ad_cropOverlayView).getVisibility());
		assertStopped(GalleryResourceIds.aa_button_share, StringIds.metadata_missing_all_title);
		fill(new int[] { GalleryResourceIds.aa_name, GalleryResourceIds.aa_description, GalleryResourceIds.aa_tags },
				"Owl", "Feathers", "bird");
		// Two flips leave the shared toggle where it started.
		for (int flip = 0; flip < 2; flip++) {
			view(GalleryResourceIds.aa_share).performClick();
			idle();
		}
		click(GalleryResourceIds.aa_button_share);
		assertSent(8.0, Map.of("title", "Owl", "description", "Feathers", "tags", "bird", "sceneStatus", 5.0),
				AssetApproveFragment.MSG_PARSING, AssetApproveFragment.MSG_CLONING, AssetApproveFragment.MSG_PRIMING,
				AssetApproveFragment.MSG_FIRING, AssetApproveFragment.MSG_ACTIVATION, AssetApproveFragment.MSG_QUENCHING);
		// The upload fails; then its details cannot be read; then all goes well.
		assertEquals(AssetApproveFragment.MSG_SEND_ERROR, finish("upload failed"));
		// Each retry sends again, so review holds the new blocks.
		click(GalleryResourceIds.aa_button_share);
		assertEquals(AssetApproveFragment.MSG_SEND_ERROR, finish(null));
		click(GalleryResourceIds.aa_button_share);
		// The details of asset 8 exist only from here on, so the earlier finish with no error
		// failed when the details were read.
		assets.put(8.0, details("Owl", "Feathers", 7));
		assertNull(finish(null));
		// On success, the gallery switches to the capture's project, and the card shows the new
		// details.
		assertEquals(List.of("switchGallery p1"), activity.calls);
		assertEquals("Owl", text(GalleryResourceIds.cad_asset_details_name));
	}
}
