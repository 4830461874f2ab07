package cn.cmgame.billing.api;

/**
 * Stand-in for the carrier billing SDK's game interface: the player's music setting that the SDK
 * keeps. It is on, as a new install leaves it, unless a test's own call has turned it off.
 */
public class GameInterface {

	private static boolean mMusicEnabled = true;

	public static void setMusicEnabled(boolean enabled) {
		mMusicEnabled = enabled;
	}

	public static boolean isMusicEnabled() {
		return mMusicEnabled;
	}
}
