/*
 * Stand-in for the live player's native library (libyqLivePlayer), which cannot be had here.
 * It decodes nothing: it keeps the data source and the surface it is given and reports the
 * player's events to LiveVideoPlayer.postEventFromNative: 1 preparing, 2 prepared, 3 playing on
 * start, 4 stopped on stop, and 200 (error) when started with no data source.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jobject weak_player;
    char *source;
} Player;

static jfieldID native_context;
static jmethodID post_event;
static jclass player_class;

static Player *get_player(JNIEnv *env, jobject thiz) {
    return (Player *) (intptr_t) (*env)->GetLongField(env, thiz, native_context);
}

static void post(JNIEnv *env, Player *player, int what, int arg1, int arg2, const char *message) {
    jstring obj = message == NULL ? NULL : (*env)->NewStringUTF(env, message);
    (*env)->CallStaticVoidMethod(env, player_class, post_event, player->weak_player, what, arg1, arg2, obj);
}

JNIEXPORT void JNICALL Java_com_lornenex_app_media_player_LiveVideoPlayer_native_1init(JNIEnv *env, jclass clazz) {
    player_class = (*env)->NewGlobalRef(env, clazz);
    native_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "J");
    post_event = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative",
                                           "(Ljava/lang/Object;IIILjava/lang/Object;)V");
}

JNIEXPORT void JNICALL Java_com_lornenex_app_media_player_LiveVideoPlayer_native_1setup(
        JNIEnv *env, jobject thiz, jobject weak, jobject context) {
    Player *player = calloc(1, sizeof(Player));
    player->weak_player = (*env)->NewGlobalRef(env, weak);
    (*env)->SetLongField(env, thiz, native_context, (jlong) (intptr_t) player);
}

JNIEXPORT void JNICALL Java_com_lornenex_app_media_player_LiveVideoPlayer__1setDataSource(
        JNIEnv *env, jobject thiz, jstring path) {
    Player *player = get_player(env, thiz);
    if (player == NULL || path == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    free(player->source);
    player->source = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL Java_com_lornenex_app_media_player_LiveVideoPlayer__1setVideoSurface(
        JNIEnv *env, jobject thiz, jobject surface) {
}

JNIEXPORT void JNICALL Java_com_lornenex_app_media_player_LiveVideoPlayer__1start(JNIEnv *env, jobject thiz) {
    Player *player = get_player(env, thiz);
    if (player == NULL) return;
    if (player->source == NULL) {
        post(env, player, 200, -1, 0, "no data source");
        return;
    }
    post(env, player, 1, 0, 0, NULL);
    post(env, player, 2, 0, 0, NULL);
    post(env, player, 3, 0, 0, NULL);
}

JNIEXPORT void JNICALL Java_com_lornenex_app_media_player_LiveVideoPlayer__1stop(JNIEnv *env, jobject thiz) {
    Player *player = get_player(env, thiz);
    if (player != NULL) post(env, player, 4, 0, 0, NULL);
}

JNIEXPORT void JNICALL Java_com_lornenex_app_media_player_LiveVideoPlayer__1release(JNIEnv *env, jobject thiz) {
    Player *player = get_player(env, thiz);
    if (player == NULL) return;
    (*env)->SetLongField(env, thiz, native_context, 0);
    (*env)->DeleteGlobalRef(env, player->weak_player);
    free(player->source);
    free(player);
}
