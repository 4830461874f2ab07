/*
 * Stand-in for the native cocos2d-x game: the GameJNI natives that the Java side calls.
 * The game is not here; each call is printed through Java's System.out, one line a call.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static const char *text(JNIEnv *env, jstring s) {
	return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static const char *flag(jboolean b) {
	return b ? "true" : "false";
}

JNIEXPORT void JNICALL Java_com_dorletor_agent_GameJNI_setChannel(JNIEnv *env, jclass cls, jstring channel,
		jstring interstitialKey, jstring bannerKey, jint versionCode) {
	char line[512];
	snprintf(line, sizeof line, "GameJNI.setChannel(%s, %s, %s, %d)", text(env, channel), text(env, interstitialKey),
			text(env, bannerKey), (int) versionCode);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_dorletor_agent_GameJNI_setMusicEnabled(JNIEnv *env, jclass cls, jboolean enabled) {
	char line[64];
	snprintf(line, sizeof line, "GameJNI.setMusicEnabled(%s)", flag(enabled));
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_dorletor_agent_GameJNI_postPayQuery(JNIEnv *env, jclass cls, jboolean success, jint payId) {
	char line[64];
	snprintf(line, sizeof line, "GameJNI.postPayQuery(%s, %d)", flag(success), (int) payId);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_dorletor_agent_GameJNI_postPay(JNIEnv *env, jclass cls, jboolean success, jint payId,
		jint channelID) {
	char line[64];
	snprintf(line, sizeof line, "GameJNI.postPay(%s, %d, %d)", flag(success), (int) payId, (int) channelID);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_dorletor_agent_GameJNI_share(JNIEnv *env, jclass cls) {
	say(env, "GameJNI.share()");
}
