/*
 * Sends analytics hits through the ATTag library. Init must run first: it creates the shared tag
 * from the application context, sets its debug mode and records the debug flag for this class.
 * Each Send method then builds a fresh ATParams, fills in page or click fields and sends it
 * straight away, so no hit state is kept between calls. Every hit carries "4" on tablets and "3"
 * otherwise, taken from ExtraUtils.isTablet.
 */
package ATInternet;

import Utils.ExtraUtils;
import Utils.Globals;

import android.util.Log;

import com.at.ATParams;
import com.at.ATTag;

import fr.gartafen.harrylejeu.HarryApplication;

public class ATInternetManager {
    public static ATTag attag = null;

    /**
     * Set only by Init; until then it is false, so the Send methods log nothing.
     */
    private static boolean debugOn = false;

    public static void Init(String SUBSITE, String SITEID, String SUBDOMAIN, boolean debugOn) {
		attag = ATTag.init(HarryApplication.getAppContext(), SUBDOMAIN, SITEID, SUBSITE);
        attag.setModeDebug(debugOn);

        ATInternetManager.debugOn = debugOn;

        if (debugOn)
            Log.d(Globals.TAG_LOG, "ATInternetManager:Init");
	}

    /**
     * Records an action-type click named by tag; the device value "4" or "3" is the first argument
     * to xt_click rather than a level-2 field.
     */
    public static void SendClick(String tag) {
		ATParams atp = new ATParams();
		atp.xt_click(ExtraUtils.isTablet() ? "4" : "3", tag, ATParams.clicType.action);
		atp.xt_sendTag();

        if (debugOn)
            Log.d(Globals.TAG_LOG, "ATInternetManager:SendClick " + tag);
    }
	
	public static void SendStat(String tag) {
		ATParams atp = new ATParams();
		atp.setPage(tag);
        atp.setLevel2(ExtraUtils.isTablet() ? "4" : "3");
		atp.xt_sendTag();

        if (debugOn)
            Log.d(Globals.TAG_LOG, "ATInternetManager:SendStat " + tag);
    }
	
	public static void SendStat(String tag, String formKey, String formValue) {
		ATParams atp = new ATParams();
		atp.setPage(tag);
		atp.setCustomForm(formKey, formValue);
		atp.setLevel2(ExtraUtils.isTablet() ? "4" : "3");
		atp.xt_sendTag();

        if (debugOn)
            Log.d(Globals.TAG_LOG, "ATInternetManager:SendStat " + tag + " " + formKey + " " + formValue);
    }
	
	/**
	 * Same as the three-argument SendStat, plus the order id and price strings, which are passed
	 * on unchanged.
	 */
	public static void SendStat(String tag, String formKey, String formValue, String OrderID, String RealPrice) {
		ATParams atp = new ATParams();
		atp.setPage(tag);
		atp.setCustomForm(formKey, formValue);
		atp.setLevel2(ExtraUtils.isTablet() ? "4" : "3");
        atp.setOrderId(OrderID);
        atp.setOrderPrice(RealPrice);
		atp.xt_sendTag();

        if (debugOn)
            Log.d(Globals.TAG_LOG, "ATInternetManager:SendStat " + tag + " " + formKey + " " + formValue + " " + OrderID + " " + RealPrice);
    }
}
