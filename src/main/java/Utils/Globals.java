package Utils;

/**
 * Shared log tag.
 */
public interface Globals {
	public static final String TAG_LOG = "HarryPlugin";
}
