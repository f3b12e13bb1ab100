/*
 * Checks that each ATInternetManager send call leaves exactly one hit in ATTag.hits, built from
 * the site and subsite given to Init, and that level2 follows the screen size qualifier: 3 on the
 * default screen, 4 once it is large.
 */
package ATInternet;

import static org.junit.Assert.assertEquals;

import com.at.ATTag;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ATInternetManagerTest {
	@Test
	public void eachSendGivesOneHitWithThePhoneOrTabletLevel2() {
		// ATTag.hits is static and keeps every earlier hit, so it is emptied first for the
		// whole-list comparison below to hold.
		ATTag.hits.clear();
		ATInternetManager.Init("harry", "5001", "logs.example", true);
		ATInternetManager.SendClick("play");
		ATInternetManager.SendStat("home");
		ATInternetManager.SendStat("shop", "item", "wand");
		ATInternetManager.SendStat("shop", "item", "wand", "order-9", "4.99");
		RuntimeEnvironment.setQualifiers("large");
		ATInternetManager.SendStat("home");

		String site = "site=5001&subsite=harry&";
		assertEquals(Arrays.asList(site + "level2=3&click=play&clickType=action",
				site + "page=home&level2=3",
				site + "page=shop&form.item=wand&level2=3",
				site + "page=shop&form.item=wand&level2=3&orderId=order-9&orderPrice=4.99",
				site + "page=home&level2=4"), ATTag.hits);
	}
}
