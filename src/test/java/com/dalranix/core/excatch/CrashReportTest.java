/*
 * Follows a crash through the app's handling. An exception thrown on a plain thread reaches the
 * installed uncaught-exception handler, which starts SendErrorActivity with the trace in the
 * excMsg extra. That activity sends the report, which then appears in the error-reports file, and
 * starts ExitActivity, which finishes the open screens. If the send fails, it toasts and starts
 * nothing. The errorRecTactics value in the app configuration decides which exceptions are
 * reported; the rest go to the handler installed before.
 */
package com.dalranix.core.excatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalranix.core.activity.ExitActivity;
import com.dalranix.core.activity.FaqActivity;
import com.dalranix.core.activity.SendErrorActivity;
import com.dalranix.foodlist.R;
import com.dalranix.foodlist.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.dalranix.TestHelper.stub;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void reset() throws Exception {
		stub("reset", "");
	}

	/**
	 * Joining the thread makes sure the uncaught-exception handler has finished before the caller
	 * goes on. The exception never reaches the calling thread.
	 */
	private static void crashOnAThread(final RuntimeException crash) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				throw crash;
			}
		});
		thread.start();
		thread.join();
	}

	@Test
	public void aCrashIsReportedToTheServerThenEveryScreenCloses() throws Exception {
		Activity main = StartApp.launch();
		// nanoTime makes the message unique, so finding it in the report file proves this run's
		// report was written, not one left from an earlier run.
		String mark = "boom " + System.nanoTime();
		crashOnAThread(new IllegalStateException(mark));
		// The report screen is started from the application context, so it is the application's
		// shadow that records it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(SendErrorActivity.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getStringExtra("excMsg").contains("java.lang.IllegalStateException: " + mark));

		final SendErrorActivity send = Robolectric.buildActivity(SendErrorActivity.class, report).setup().get();
		waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
		Intent exit = shadowOf(send).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		String reports = new String(Files.readAllBytes(new File("target/stub-server/error-reports.txt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(reports.contains(mark));
		assertTrue(reports.contains("=== MODEL: "));

		// Building ExitActivity runs its start-up, and that is what finishes the other screens.
		Robolectric.buildActivity(ExitActivity.class, exit).setup();
		assertTrue(main.isFinishing() && send.isFinishing());
	}

	@Test
	public void aFailedReportIsTold() throws Exception {
		// With the send answered by DOWN, the screen must toast the failure and start no
		// ExitActivity.
		stub("sendError", "DOWN");
		Intent report = new Intent(app, SendErrorActivity.class).putExtra("excMsg", "trace");
		final SendErrorActivity send = Robolectric.buildActivity(SendErrorActivity.class, report).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(send.getString(R.string.mjkf_send_error_report_failure), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(send).getNextStartedActivity());
	}

	@Test
	public void theServersErrorTacticsChooseWhatIsReported() throws Exception {
		// Each row holds a tactic, the thrown exception and whether that exception should be
		// reported. none reports all, refuse reports nothing, ex[...] reports all but the listed
		// classes, and in[...] reports only the listed ones. For example, with
		// ex[IllegalStateException] a NullPointerException is reported but an
		// IllegalStateException is not.
		Object[][] cases = { { "none", new NullPointerException(), true }, { "refuse", new NullPointerException(), false },
				{ "ex[java.lang.IllegalStateException]", new IllegalStateException(), false },
				{ "ex[java.lang.IllegalStateException]", new NullPointerException(), true },
				{ "in[java.lang.IllegalArgumentException,java.lang.IllegalStateException]", new IllegalStateException(), true },
				{ "in[java.lang.IllegalStateException]", new NullPointerException(), false } };
		for (Object[] c : cases) {
			stub("appConfig", "{\"code\":0,\"result\":{\"errorRecTactics\":\"" + c[0] + "\"}}");
			final List<Throwable> handedOn = new ArrayList<Throwable>();
			// This recorder is installed before ExceptionHandler is constructed. The last
			// assertion expects every unreported exception to arrive here, and no reported one.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					handedOn.add(e);
				}
			});
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
			crashOnAThread((RuntimeException) c[1]);
			waitFor(() -> true);
			// getNextStartedActivity also removes the intent, so a report from one row cannot be
			// counted again in the next row.
			boolean reported = shadowOf(app).getNextStartedActivity() != null;
			assertEquals(c[0] + " " + c[1], c[2], reported);
			assertEquals(!reported, handedOn.contains(c[1]));
		}
	}

	@Test
	public void exitSystemClosesEveryScreen() throws Exception {
		Activity main = StartApp.launch();
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		// exitSystem starts ExitActivity, and building that activity must then finish both the
		// launcher activity and this FAQ screen.
		faq.exitSystem();
		Intent exit = shadowOf(faq).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		Robolectric.buildActivity(ExitActivity.class, exit).setup();
		assertTrue(main.isFinishing() && faq.isFinishing());
	}
}
