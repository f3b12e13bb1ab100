package com.torvaria.android.v1;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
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
			for (int i = 0; i < 500 && thread == null; i++)
				Thread.sleep(10);
			thread.join(5000);
			return got;
		}
	}

	@Test
	public void locateWithoutLocationAnswersTheErrorOnly() throws Exception {
		Answers answers = new Answers();
		new TorvariaAsyncRunner(Torvaria.getInstance()).locateDevice("token", null, RuntimeEnvironment.getApplication(), answers);

		assertEquals(1, answers.awaitEnd().size());
		assertEquals("Torvaria error 25", answers.got.get(0));
	}
}
