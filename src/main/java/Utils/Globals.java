package Utils;

/**
 * Shared log tag. Other classes also hard-code the same text in places.
 */
public interface Globals {
	public static final String TAG_LOG = "HarryPlugin";
}
