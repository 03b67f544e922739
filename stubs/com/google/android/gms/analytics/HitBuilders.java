// Stand-in for Google Analytics for Android (v4): builders of the hits that a Tracker sends.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders
{
	protected static class HitBuilder<T extends HitBuilder<T>>
	{
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		HitBuilder(String hitType)
		{
			// This stub keys hits with plain names such as hitType; the real HitBuilders uses
			// Measurement Protocol parameters such as &t.
			params.put("hitType", hitType);
		}

		@SuppressWarnings("unchecked")
		T set(String name, String value)
		{
			params.put(name, value);
			return (T) this;
		}

		public Map<String, String> build()
		{
			return new LinkedHashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
	{
		public ScreenViewBuilder() { super("screenview"); }
	}

	public static class EventBuilder extends HitBuilder<EventBuilder>
	{
		public EventBuilder() { super("event"); }

		public EventBuilder setCategory(String category) { return set("category", category); }

		public EventBuilder setAction(String action) { return set("action", action); }

		public EventBuilder setLabel(String label) { return set("label", label); }
	}

	public static class TransactionBuilder extends HitBuilder<TransactionBuilder>
	{
		public TransactionBuilder() { super("transaction"); }

		public TransactionBuilder setTransactionId(String transactionId) { return set("transactionId", transactionId); }

		public TransactionBuilder setRevenue(double revenue) { return set("revenue", String.valueOf(revenue)); }
	}

	public static class ItemBuilder extends HitBuilder<ItemBuilder>
	{
		public ItemBuilder() { super("item"); }

		public ItemBuilder setTransactionId(String transactionId) { return set("transactionId", transactionId); }

		public ItemBuilder setSku(String sku) { return set("sku", sku); }

		public ItemBuilder setName(String name) { return set("name", name); }

		public ItemBuilder setCategory(String category) { return set("category", category); }

		public ItemBuilder setPrice(double price) { return set("price", String.valueOf(price)); }
	}
}
