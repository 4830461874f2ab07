/*
 * Callback the game activity implements to receive volume change requests.
 */
package cymezo.dorletor.agent.activity;

/**
 * 扩展活动：游戏活动须实现，SDK通过它请求改变声音
 */
public interface ExtensionActivity {

	public void onSoundChangeRequest(Number volume);
}
