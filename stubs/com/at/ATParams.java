/*
 * Stand-in for the AT Internet hit parameters, which no registry serves. xt_sendTag() builds the
 * hit from the tracker's site and the values set here, and hands it to ATTag, which keeps it.
 */
package com.at;

import java.util.LinkedHashMap;
import java.util.Map;

public class ATParams {
	public enum clicType { action }

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void xt_click(String level2, String name, clicType type) {
		setLevel2(level2);
		values.put("click", name);
		values.put("clickType", type.name());
	}

	public void setPage(String page) {
		values.put("page", page);
	}

	public void setLevel2(String level2) {
		values.put("level2", level2);
	}

	public void setCustomForm(String key, String value) {
		values.put("form." + key, value);
	}

	public void setOrderId(String orderId) {
		values.put("orderId", orderId);
	}

	public void setOrderPrice(String price) {
		values.put("orderPrice", price);
	}

	public void xt_sendTag() {
		ATTag tag = ATTag.current;
		StringBuilder hit = new StringBuilder("site=" + tag.siteId + "&subsite=" + tag.subsite);
		for (Map.Entry<String, String> value : values.entrySet())
			hit.append('&').append(value.getKey()).append('=').append(value.getValue());
		tag.send(hit.toString());
	}
}
