/*
 * Stand-in for the device maker's native SDK libuav_jni2.so (hot.com.uavsdk2.HotUAV2), which can't
 * be had. It speaks a small protocol of its own with the stand-in device (stubs/java/standin/
 * UavDevice.java) on TCP port 8090 of the address it is given:
 *   device -> app: 'J' u32 len, JPEG bytes     (a frame: passed to cbJpegFromNative)
 *                  'M' u32 12,  3 x i32        (an MCU event: passed to cbCtlMsgFromNative)
 *   app -> device: 'C' u32 len, command bytes  (nativeSendCommand)
 * All integers are big-endian. The state is global, as one device is streamed at a time.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <stdlib.h>
#include <unistd.h>
#include <sys/time.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <arpa/inet.h>

#define UAV_PORT 8090

static JavaVM *g_vm;
static jobject g_obj;
static jmethodID g_cbJpeg, g_cbMsg;
static pthread_t g_thread;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int g_running, g_stop;
static int g_sock = -1;
static char g_ip[64];

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) { g_vm = vm; return JNI_VERSION_1_6; }

static int read_full(int fd, void *buf, size_t n) {
	size_t got = 0;
	while (got < n) {
		ssize_t r = recv(fd, (char *)buf + got, n - got, 0);
		if (r <= 0) return -1;
		got += r;
	}
	return 0;
}

static int connect_device(void) {
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	struct sockaddr_in a;
	memset(&a, 0, sizeof a);
	a.sin_family = AF_INET;
	a.sin_port = htons(UAV_PORT);
	if (fd < 0 || inet_pton(AF_INET, g_ip, &a.sin_addr) != 1 || connect(fd, (struct sockaddr *)&a, sizeof a) != 0) {
		if (fd >= 0) close(fd);
		return -1;
	}
	int one = 1;
	setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
	return fd;
}

/* Receives until nativeStop; reconnects once a second while the device is away. */
static void *stream_loop(void *arg) {
	JNIEnv *env;
	(*g_vm)->AttachCurrentThread(g_vm, (void **)&env, NULL);
	while (!g_stop) {
		int fd = connect_device();
		if (fd < 0) { usleep(1000 * 1000); continue; }
		pthread_mutex_lock(&g_lock); g_sock = fd; pthread_mutex_unlock(&g_lock);
		unsigned char head[5];
		while (!g_stop && read_full(fd, head, 5) == 0) {
			uint32_t len = ((uint32_t)head[1] << 24) | (head[2] << 16) | (head[3] << 8) | head[4];
			if (len > 16 * 1024 * 1024) break;
			unsigned char *body = malloc(len ? len : 1);
			if (body == NULL || read_full(fd, body, len) != 0) { free(body); break; }
			if (head[0] == 'J') {
				struct timeval tv;
				gettimeofday(&tv, NULL);
				jbyteArray arr = (*env)->NewByteArray(env, len);
				(*env)->SetByteArrayRegion(env, arr, 0, len, (jbyte *)body);
				(*env)->CallVoidMethod(env, g_obj, g_cbJpeg, arr, (jlong)tv.tv_sec * 1000000 + tv.tv_usec, (jbyte)25);
				(*env)->DeleteLocalRef(env, arr);
			} else if (head[0] == 'M' && len == 12) {
				jint v[3];
				for (int i = 0; i < 3; i++)
					v[i] = (jint)(((uint32_t)body[i * 4] << 24) | (body[i * 4 + 1] << 16) | (body[i * 4 + 2] << 8) | body[i * 4 + 3]);
				(*env)->CallVoidMethod(env, g_obj, g_cbMsg, v[0], v[1], v[2]);
			}
			if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
			free(body);
		}
		pthread_mutex_lock(&g_lock); g_sock = -1; pthread_mutex_unlock(&g_lock);
		close(fd);
	}
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

JNIEXPORT jboolean JNICALL Java_hot_com_uavsdk2_HotUAV2_nativeInstanceRun(JNIEnv *env, jobject thiz) {
	return g_running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_hot_com_uavsdk2_HotUAV2_nativeStart(JNIEnv *env, jobject thiz, jstring ip) {
	if (g_running) return;
	const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
	strncpy(g_ip, s, sizeof g_ip - 1);
	(*env)->ReleaseStringUTFChars(env, ip, s);
	/* class and methods are taken here, on a Java thread, for the native thread to use */
	jclass cls = (*env)->GetObjectClass(env, thiz);
	g_cbJpeg = (*env)->GetMethodID(env, cls, "cbJpegFromNative", "([BJB)V");
	g_cbMsg = (*env)->GetMethodID(env, cls, "cbCtlMsgFromNative", "(III)V");
	if (g_obj) (*env)->DeleteGlobalRef(env, g_obj);
	g_obj = (*env)->NewGlobalRef(env, thiz);
	g_stop = 0;
	g_running = 1;
	pthread_create(&g_thread, NULL, stream_loop, NULL);
}

JNIEXPORT void JNICALL Java_hot_com_uavsdk2_HotUAV2_nativeStop(JNIEnv *env, jobject thiz) {
	if (!g_running) return;
	g_stop = 1;
	pthread_mutex_lock(&g_lock);
	if (g_sock >= 0) shutdown(g_sock, SHUT_RDWR);
	pthread_mutex_unlock(&g_lock);
	pthread_join(g_thread, NULL);
	g_running = 0;
}

/* packetLen is 0 at every caller: the whole array is sent. Returns the bytes sent, or -1. */
JNIEXPORT jint JNICALL Java_hot_com_uavsdk2_HotUAV2_nativeSendCommand(JNIEnv *env, jobject thiz, jbyteArray packet, jint packetLen) {
	jsize n = (*env)->GetArrayLength(env, packet);
	unsigned char *msg = malloc(n + 5);
	msg[0] = 'C';
	msg[1] = n >> 24; msg[2] = n >> 16; msg[3] = n >> 8; msg[4] = n;
	(*env)->GetByteArrayRegion(env, packet, 0, n, (jbyte *)(msg + 5));
	int sent = -1;
	pthread_mutex_lock(&g_lock);
	if (g_sock >= 0 && send(g_sock, msg, n + 5, MSG_NOSIGNAL) == n + 5) sent = n;
	pthread_mutex_unlock(&g_lock);
	free(msg);
	return sent;
}
