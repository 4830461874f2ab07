// Stand-in for Android and the native game: the start, run as mvn -q test -Dtest=GameHost -Dtasks=<file>.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.dorletor.agent.GameAgent;
import com.dorletor.agent.R;
import com.dorletor.agent.activity.MainActivity;

import cymezo.dorletor.agent.activity.ExchangeActivity;
import cymezo.dorletor.agent.activity.StartActivity;
import cymezo.dorletor.event.ProductsListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private Application mApp;
	private int mToastsShown = 0;
	private AlertDialog mDialogShown = null;

	@Test
	public void start() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		String server = mApp.getPackageManager()
				.getApplicationInfo(mApp.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CYMEZO_SERVER");
		System.out.println("sdk server: " + server);
		SdkServer sdkServer = SdkServer.start(server);
		try {
			Robolectric.buildActivity(StartActivity.class).setup();
			settle(3000);
			Intent next = shadowOf(mApp).getNextStartedActivity();
			while (next != null && next.getComponent() == null) {
				next = shadowOf(mApp).getNextStartedActivity();
			}
			System.out.println("splash started: " + describe(next));
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> game = Robolectric.buildActivity(cls, next).setup();
			MainActivity main = (MainActivity) game.get();
			settle(1500);
			report();

			String tasks = System.getProperty("tasks", "stubs/host/tasks.txt");
			for (String line : Files.readAllLines(Paths.get(tasks), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				run(line, main);
				report();
			}

			game.pause().stop().destroy();
			settle(200);
			report();
		} finally {
			sdkServer.stop();
		}
	}

	private void run(String line, MainActivity main) {
		int space = line.indexOf(' ');
		String kind = space < 0 ? line : line.substring(0, space);
		String arg = space < 0 ? "" : line.substring(space + 1).trim();
		if ("execTask".equals(kind)) {
			GameAgent.execTask(arg);
			settle(1500);
		} else if ("execBooleanTask".equals(kind)) {
			System.out.println("= " + GameAgent.execBooleanTask(arg));
		} else if ("execStringTask".equals(kind)) {
			System.out.println("= " + GameAgent.execStringTask(arg));
		} else if ("exchange".equals(kind)) {
			exchange(main, arg);
		} else if ("dialog".equals(kind) && "ok".equals(arg)) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog == null) {
				System.out.println("no dialog");
			} else {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				settle(300);
			}
		} else if ("sound".equals(kind)) {
			main.onSoundChangeRequest(Integer.parseInt(arg));
		} else {
			System.out.println("unknown line kind: " + kind);
		}
	}

	private void exchange(MainActivity main, String code) {
		ExchangeActivity.show(main, new ProductsListener() {
			@Override
			public void onFinish(int code, JSONObject object) {
				System.out.println("exchange onFinish: " + code + " " + object);
			}

			@Override
			public void onFailure(int code, String msg) {
				System.out.println("exchange onFailure: " + code + " " + msg);
			}
		});
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		System.out.println("started: " + describe(intent));
		ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.input)).setText(code);
		screen.findViewById(R.id.doY).performClick();
		settle(1500);
		System.out.println("exchange screen finished: " + screen.isFinishing());
	}

	/** Prints the toasts, the dialog and the started activities that are new since the last call. */
	private void report() {
		List<Toast> toasts = shadowOf(mApp).getShownToasts();
		for (; mToastsShown < toasts.size(); mToastsShown++) {
			Object shadow = Shadow.extract(toasts.get(mToastsShown));
			System.out.println("toast: " + ReflectionHelpers.getField(shadow, "text"));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != mDialogShown) {
			mDialogShown = dialog;
			ShadowAlertDialog shadow = Shadow.extract(dialog);
			System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
		}
		Intent intent;
		// Started intents are only printed here and not launched, unlike Android, which would
		// start each resolvable activity; only StartActivity, the splash's target and the exchange
		// screen get built, and this class builds those itself.
		while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
			System.out.println("started: " + describe(intent));
		}
	}

	private static String describe(Intent intent) {
		if (intent == null) {
			return "nothing";
		}
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		return intent.getAction() + " " + intent.getData();
	}

	/** Lets the given time pass for real while the main looper runs what comes due. */
	private static void settle(long ms) {
		for (long i = 0; i < ms / 20; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			// The main looper runs posted work only while it is idled in these steps, unlike a
			// device, whose looper runs by itself; work the app posts with a delay comes due only
			// as these 20 ms steps add up.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
