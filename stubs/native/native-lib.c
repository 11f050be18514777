/*
 * Stand-in for the app's native library "native-lib" (its source is not part of this project).
 * LaunchActivity loads it in a static block and reads the Firebase options from these six getters.
 * They hand back local stand-in values for a Firebase project that exists only on this machine,
 * not the hidden ones of the real build.
 */
#include <jni.h>

#define GETTER(name, value) \
    JNIEXPORT jstring JNICALL Java_com_rentalio_kitaboo_cloudreader_LaunchActivity_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); \
    }

GETTER(getCurrentKey, "local-stand-in-api-key")
GETTER(getMobileSDKAppID, "1:000000000000:android:0000000000000000")
GETTER(getProjectNumber, "000000000000")
GETTER(getStorageBucket, "local-stand-in.appspot.com")
GETTER(getFirebaseURL, "http://127.0.0.1")
GETTER(getProjectID, "local-stand-in")
