package com.lanberio.maljob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.lanberio.R;
import com.lanberio.maljob.service.im.XmppLoginService;
import com.lanberio.maljob.ui.clip.ClipPictureActivity;
import com.lanberio.maljob.ui.home.GuidePage;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.ui.menu.EditeUserInfo;
import com.lanberio.maljob.ui.menu.Login;
import com.lanberio.maljob.ui.menu.NickName;
import com.lanberio.maljob.ui.menu.Register;
import com.lanberio.maljob.ui.tab.Tabs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Not part of the suite (run it by name with the servers of stubs/ running: mvn test -Dtest=StartScreenshot):
 * goes through the app as a person on a fresh phone would, from the launcher (ui.AppStart) through the guide
 * pages, Login, Register (new account with the check code the backend sends), the profile page a new account
 * must fill in (nickname, city, a photo from the camera), to the home screen with its tabs, opens the side menu
 * and draws that screen into target/screen.png (720 x 1280 pixels); each step before it goes to
 * target/start-N-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshot
{
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	private int step;

	@Test
	public void launcherToHomeWithSideMenu() throws Exception
	{
		// Screens that bind to XmppLoginService get this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppLoginService.class),
				Robolectric.buildService(XmppLoginService.class).create().get().onBind(null));
		// Only started here; the screen AppStart opens is picked up by open(GuidePage.class).
		Robolectric.buildActivity(AppStart.class).setup();

		// the guide: swipe to the last page and press its button
		GuidePage guide = open(GuidePage.class);
		snap(guide, "guide");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidepage_viewpager);
		// One page at a time, as swipes would go; index 2 is the last guide page.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		settle();
		snap(guide, "guide-last");
		guide.findViewById(R.id.guide_page_ok).performClick();

		// Login: no account yet, so on to Register
		Login login = open(Login.class);
		snap(login, "login");
		login.findViewById(R.id.login_to_register).performClick();

		// Register: phone, check code, password twice, the terms (ticked already). The backend stand-in sends the
		// code back in its answer, where Register keeps it for its check; a person would read it off the text message.
		final Register register = open(Register.class);
		// Eight clock digits after 139, leading zeros kept: adding 100000000 and dropping the 1
		// turns 12345 into 00012345, giving 13900012345.
		String phone = "139" + String.valueOf(System.currentTimeMillis() % 100000000 + 100000000).substring(1);
		type(register, R.id.personal_name, phone);
		register.findViewById(R.id.get_identifying_code).performClick();
		// Register keeps the code from the answer in a private field; it is read by reflection
		// once set.
		final Field codeField = Register.class.getDeclaredField("checkCodeNo");
		codeField.setAccessible(true);
		waitFor(() -> codeField.get(register) != null);
		type(register, R.id.identifying_code, (String) codeField.get(register));
		type(register, R.id.personal_pwd, "secret123");
		type(register, R.id.personal_algin_pwd, "secret123");
		CheckBox terms = (CheckBox) register.findViewById(R.id.register_check);
		// performClick toggles the box, so click only when it is not ticked yet.
		if (!terms.isChecked())
		{
			terms.performClick();
		}
		snap(register, "register");
		register.findViewById(R.id.btn_register).performClick();

		// Register logs the new account in and opens the profile it must fill in: nickname, city, photo (the test
		// plays the camera)
		final EditeUserInfo info = open(EditeUserInfo.class);
		info.findViewById(R.id.edite_user_info_userName_rl).performClick();
		Intent nickIntent = next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(NickName.class.getName()));
		NickName nick = Robolectric.buildActivity(NickName.class, nickIntent).setup().get();
		type(nick, R.id.person_nickname_input, "小林");
		nick.findViewById(R.id.person_nickname_save).performClick();
		// Hands NickName's result back to the profile screen, as the system would when NickName
		// finishes.
		shadowOf(info).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

		info.findViewById(R.id.edite_user_info_address_rl).performClick();
		ExpandableListView cities = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		final GridView hot = (GridView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.pro_myGrid);
		// The hot-city grid in the dialog's first group fills in the background.
		waitFor(() -> hot.getAdapter().getCount() > 0);
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);

		info.findViewById(R.id.edite_user_info_pic_rl).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_pic_camera).performClick();
		Intent camera = next(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		// The camera writes to the path in EXTRA_OUTPUT and returns no data, hence the null result
		// intent.
		takePhoto((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clipIntent = next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(ClipPictureActivity.class.getName()));
		ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
		settle();
		snap(clip, "photo");
		clip.findViewById(R.id.right_btn).performClick();
		shadowOf(info).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		// The profile is complete only once the photo's avatar is stored on the logged-in user.
		waitFor(() -> app.getLoginUserInfo().getAvatar() != null && !app.getLoginUserInfo().getAvatar().isEmpty());
		snap(info, "profile");
		info.findViewById(R.id.edite_user_info_ok).performClick();

		// home with its tabs, then the side menu through the title's menu button
		HomeActivity home = open(HomeActivity.class);
		snap(home, "home");
		((ViewGroup) home.findViewById(R.id.tabs_widget)).getChildAt(2).performClick();
		settle();
		snap(home, "circle");
		home.findViewById(R.id.title).findViewById(R.id.left_img).performClick();
		View menu = home.findViewById(R.id.menu_frame);
		DrawerLayout drawer = (DrawerLayout) menu.getParent();
		// DrawerLayout moves its drawer in computeScroll, which runs while drawing, so each of up
		// to 20 rounds draws as well as moving the clock.
		for (int i = 0; i < 20 && !drawer.isDrawerOpen(menu); i++)
		{
			settle();
			draw(home);
		}
		settle();
		draw(home);
		assertTrue(drawer.isDrawerOpen(menu));
		assertTrue(home.mContent instanceof Tabs);
		File file = save(draw(home), "target/screen.png");
		assertTrue(file.length() > 0);
		assertEquals(phone, app.getLoginUserInfo().getUsername());
	}

	/** Waits for the next screen the app starts and opens it. */
	private <T extends Activity> T open(final Class<T> screen) throws Exception
	{
		Intent intent = next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The next started activity that matches, waiting for the app's background threads (at most 30 s). */
	private Intent next(Predicate<Intent> match) throws Exception
	{
		// A one-element array, since the lambda cannot assign a local.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			// Every started activity is consumed; ones that do not match are dropped and no later
			// call can find them.
			for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity())
			{
				if (match.test(i))
				{
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		// 30 s deadline; settling once first lets a condition met by pending work return without
		// sleeping.
		long end = System.currentTimeMillis() + 30000;
		settle();
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives background threads time; settle then runs what they posted.
			Thread.sleep(100);
			settle();
		}
	}

	/** Runs what is due on the main thread, with the clock moved on so posted and delayed work runs. */
	private static void settle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static void type(Activity activity, int id, String text)
	{
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	/** What the phone's camera would do: write a photo where the app asked for it. */
	private static void takePhoto(Uri uri) throws Exception
	{
		Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(90, 160, 220));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(250, 215, 170));
		canvas.drawCircle(300, 300, 200, paint);
		// Make sure the folder exists before writing, as the camera would.
		new File(uri.getPath()).getParentFile().mkdirs();
		save(photo, uri.getPath());
	}

	private Bitmap draw(Activity activity)
	{
		View root = activity.getWindow().getDecorView();
		// 720 × 1280 pixels is the configured 360dp × 640dp at xhdpi, two pixels per dp.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void snap(Activity activity, String name) throws Exception
	{
		// step is increased first, so the first file is target/start-1-guide.png.
		save(draw(activity), "target/start-" + (++step) + "-" + name + ".png");
	}

	private static File save(Bitmap bitmap, String path) throws Exception
	{
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless; the quality of 100 does not apply to it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
