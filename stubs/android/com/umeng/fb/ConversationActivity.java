package com.umeng.fb;

import android.app.Activity;

/**
 * Stand-in for Umeng's feedback screen: a plain screen, the feedback service is not here.
 */
public class ConversationActivity extends Activity {
}
