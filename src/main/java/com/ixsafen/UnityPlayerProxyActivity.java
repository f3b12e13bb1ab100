package com.ixsafen;

import Utils.Globals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvaria.android.v1.Torvaria;
import com.torvaria.android.v1.TorvariaAsyncRunner;
import com.torvaria.android.v1.TorvariaException;

import java.io.IOException;

/**
 * The game's launcher: starts the Unity player with the extras and data it was started with, and
 * reports the opening of the push that started it, if any.
 */
public class UnityPlayerProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Integer mId = null;
		try {
			mId = Integer.valueOf(intent.getStringExtra("_mId"));
		} catch (NumberFormatException e) {
			// A push with no numeric message id has no opening to report.
		}
		if (mId != null) {
			new TorvariaAsyncRunner(Torvaria.getInstance()).notifyOpening(mId,
					intent.getStringExtra("_dId"), new TorvariaAsyncRunner.RequestListener() {
				public void onComplete(String response, Object state) {
					Log.i(Globals.TAG_LOG, "Torvaria opening notified");
				}

				public void onIOException(IOException e, Object state) {
					Log.e(Globals.TAG_LOG, "Torvaria exception : " + e.getMessage());
				}

				public void onTorvariaException(TorvariaException e, Object state) {
					Log.e(Globals.TAG_LOG, "Torvaria exception : " + e.getMessage());
				}
			});
		}

		Intent player = new Intent().setClassName(this, "com.unity3d.player.UnityPlayerActivity");
		if (intent.getExtras() != null)
			player.putExtras(intent.getExtras());
		player.setData(intent.getData());
		startActivity(player);
		finish();
	}
}
