/*
 * Checks that TorvariaAsyncRunner answers each request through exactly one RequestListener
 * callback. A receipt notice completes and leaves its hit on the server, and a location request
 * without a location answers only its error.
 */
package com.torvaria.android.v1;

import static org.junit.Assert.assertEquals;

import com.torvaria.server.TorvariaServer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorvariaAsyncRunnerTest {
	/** Records each answer, and the thread that gave it, so a test can wait for that thread to end. */
	static class Answers implements TorvariaAsyncRunner.RequestListener {
		final List<String> got = new CopyOnWriteArrayList<String>();
		/**
		 * Volatile, so the polling loop in awaitEnd sees the thread that the callback set.
		 */
		volatile Thread thread;

		public void onComplete(String response, Object state) {
			answered("complete");
		}

		public void onIOException(IOException e, Object state) {
			answered("io " + e);
		}

		public void onTorvariaException(TorvariaException e, Object state) {
			answered(e.getMessage());
		}

		private void answered(String answer) {
			got.add(answer);
			thread = Thread.currentThread();
		}

		List<String> awaitEnd() throws InterruptedException {
			// Polls up to 500 times at 10 ms each for a first answer, then joins that thread for
			// up to five seconds, so any answer it still gives is in got before got is read.
			for (int i = 0; i < 500 && thread == null; i++)
				Thread.sleep(10);
			thread.join(5000);
			return got;
		}
	}

	@Test
	public void aRequestAnswersOnComplete() throws Exception {
		TorvariaServer server = new TorvariaServer(0, "app-key");
		Torvaria.getInstance().setTrackingHost(server.url());
		Answers answers = new Answers();
		new TorvariaAsyncRunner(Torvaria.getInstance()).notifyReceive(255, "d-7", answers);

		assertEquals(Arrays.asList("complete"), answers.awaitEnd());
		// The hit id is the message id 255 as hff, then the delivery id, then 1 for a receipt.
		assertEquals(Arrays.asList("hff,d-7,1"), server.hits);
		server.stop();
	}

	@Test
	public void locateWithoutLocationAnswersTheErrorOnly() throws Exception {
		Answers answers = new Answers();
		// With no location the runner answers error 25; the size check then proves no onComplete
		// followed it.
		new TorvariaAsyncRunner(Torvaria.getInstance()).locateDevice("token", null, RuntimeEnvironment.getApplication(), answers);

		assertEquals(1, answers.awaitEnd().size());
		assertEquals("Torvaria error 25", answers.got.get(0));
	}
}
