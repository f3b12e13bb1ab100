/*
 * Stand-in for the AT Internet analytics tracker, which no registry serves. It sends nothing:
 * ATParams.xt_sendTag() hands each hit here, where it is logged and kept.
 */
package com.at;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ATTag {
	/** Each hit asked for, oldest first. */
	public static final List<String> hits = new ArrayList<String>();

	static ATTag current;

	final String siteId;
	final String subsite;
	private boolean debug;

	private ATTag(String siteId, String subsite) {
		this.siteId = siteId;
		this.subsite = subsite;
	}

	public static ATTag init(Context context, String subdomain, String siteId, String subsite) {
		current = new ATTag(siteId, subsite);
		return current;
	}

	public void setModeDebug(boolean debug) {
		this.debug = debug;
	}

	void send(String hit) {
		hits.add(hit);
		Log.i("ATTag", (debug ? "debug hit " : "hit ") + hit);
	}
}
