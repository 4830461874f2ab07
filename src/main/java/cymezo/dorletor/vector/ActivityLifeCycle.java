/*
 * Declares the resume, pause, activity-result and free-form tickling callbacks tied to an
 * activity's life cycle.
 */
package cymezo.dorletor.vector;

import android.content.Intent;

/**
 * 活动生命周期
 */
public interface ActivityLifeCycle {

	public void resume();

	public void activityResult(int requestCode, int resultCode, Intent data);

	public void pause();

	public void tickling(Object... ret);
}
