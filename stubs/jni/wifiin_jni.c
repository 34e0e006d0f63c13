/*
 * Stand-in for the native library wifiin-jni-android behind com.evtatix.jni.JNI (the library
 * itself can't be had). Server URLs are <base>/<name>, where <base> is the Java system property
 * wifiin.server, read at each call (the backend stand-in, backend.BackendServer, sets it).
 * getEncrypt/getDecrypt are a reversible encoding that backend.Cipher shares: the text's UTF-16BE
 * bytes XORed with a key (one for the app, one for partners) and a position byte, then unpadded
 * URL-safe Base64. getVerifyCode, getKeyHash and getCertification are FNV-1a hashes of their
 * inputs; verified refuses (0). The operator account pool lives in <resource path>/accounts.pool.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define JNI_FN(name) JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_##name

static const char *APP_KEY = "wifiin-app";
static const char *PARTNER_KEY = "wifiin-partner";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

/* ---- helpers ---- */

static char *server_base(JNIEnv *env) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "wifiin.server"));
	if (value == NULL) return strdup("");
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	size_t n = strlen(copy);
	while (n > 0 && copy[n - 1] == '/') copy[--n] = 0;
	return copy;
}

static jstring url(JNIEnv *env, const char *name) {
	char *base = server_base(env);
	size_t n = strlen(base) + strlen(name) + 2;
	char *text = malloc(n);
	snprintf(text, n, "%s/%s", base, name);
	jstring result = (*env)->NewStringUTF(env, text);
	free(text);
	free(base);
	return result;
}

/* The UTF-16BE bytes of a Java string (NULL counts as empty); *len gets their count. */
static unsigned char *utf16_bytes(JNIEnv *env, jstring s, jsize *len) {
	jsize n = s == NULL ? 0 : (*env)->GetStringLength(env, s);
	unsigned char *bytes = malloc(2 * (size_t) n + 1);
	if (n > 0) {
		const jchar *chars = (*env)->GetStringChars(env, s, NULL);
		for (jsize i = 0; i < n; i++) {
			bytes[2 * i] = chars[i] >> 8;
			bytes[2 * i + 1] = chars[i] & 0xff;
		}
		(*env)->ReleaseStringChars(env, s, chars);
	}
	*len = 2 * n;
	return bytes;
}

static void mix(unsigned char *bytes, jsize len, const char *key) {
	size_t klen = strlen(key);
	for (jsize i = 0; i < len; i++) bytes[i] ^= (unsigned char) key[i % klen] ^ (unsigned char) (i * 31 + 7);
}

static jstring encrypt(JNIEnv *env, jstring msg, const char *key) {
	jsize len;
	unsigned char *bytes = utf16_bytes(env, msg, &len);
	mix(bytes, len, key);
	char *out = malloc(4 * ((size_t) len / 3 + 1) + 1);
	size_t o = 0;
	for (jsize i = 0; i < len; i += 3) {
		uint32_t v = bytes[i] << 16 | (i + 1 < len ? bytes[i + 1] << 8 : 0) | (i + 2 < len ? bytes[i + 2] : 0);
		out[o++] = B64[v >> 18 & 63];
		out[o++] = B64[v >> 12 & 63];
		if (i + 1 < len) out[o++] = B64[v >> 6 & 63];
		if (i + 2 < len) out[o++] = B64[v & 63];
	}
	out[o] = 0;
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	free(bytes);
	return result;
}

static int b64_value(char c) {
	if (c >= 'A' && c <= 'Z') return c - 'A';
	if (c >= 'a' && c <= 'z') return c - 'a' + 26;
	if (c >= '0' && c <= '9') return c - '0' + 52;
	if (c == '-' || c == '+') return 62;
	if (c == '_' || c == '/') return 63;
	return -1;
}

/* Text that is not this encoding (bad characters, odd length) decrypts to "". */
static jstring decrypt(JNIEnv *env, jstring s, const char *key) {
	if (s == NULL) return (*env)->NewStringUTF(env, "");
	const char *text = (*env)->GetStringUTFChars(env, s, NULL);
	size_t n = strlen(text);
	unsigned char *bytes = malloc(n + 1);
	jsize len = 0;
	uint32_t acc = 0;
	int bits = 0, bad = 0;
	for (size_t i = 0; i < n && !bad; i++) {
		char c = text[i];
		if (c == '=' || c == '\r' || c == '\n' || c == ' ') continue;
		int v = b64_value(c);
		if (v < 0) { bad = 1; break; }
		acc = acc << 6 | (uint32_t) v;
		bits += 6;
		if (bits >= 8) {
			bits -= 8;
			bytes[len++] = (unsigned char) (acc >> bits & 0xff);
		}
	}
	(*env)->ReleaseStringUTFChars(env, s, text);
	jstring result;
	if (bad || len % 2 != 0) {
		result = (*env)->NewStringUTF(env, "");
	} else {
		mix(bytes, len, key);
		jchar *chars = malloc(sizeof(jchar) * ((size_t) len / 2 + 1));
		for (jsize i = 0; i < len / 2; i++) chars[i] = (jchar) (bytes[2 * i] << 8 | bytes[2 * i + 1]);
		result = (*env)->NewString(env, chars, len / 2);
		free(chars);
	}
	free(bytes);
	return result;
}

/* FNV-1a 64 over the UTF-16BE bytes of prefix + a + "|" + b (NULL counts as empty), as 16 hex digits. */
static jstring hash(JNIEnv *env, const char *prefix, jstring a, jstring b) {
	uint64_t h = 0xcbf29ce484222325ULL;
	jstring parts[4] = { (*env)->NewStringUTF(env, prefix), a, (*env)->NewStringUTF(env, "|"), b };
	for (int p = 0; p < 4; p++) {
		jsize len;
		unsigned char *bytes = utf16_bytes(env, parts[p], &len);
		for (jsize i = 0; i < len; i++) h = (h ^ bytes[i]) * 0x100000001b3ULL;
		free(bytes);
	}
	char out[17];
	snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
	return (*env)->NewStringUTF(env, out);
}

static jstring package_name(JNIEnv *env, jobject context) {
	if (context == NULL) return NULL;
	jclass type = (*env)->GetObjectClass(env, context);
	jmethodID get = (*env)->GetMethodID(env, type, "getPackageName", "()Ljava/lang/String;");
	return (jstring) (*env)->CallObjectMethod(env, context, get);
}

/* ---- URLs ---- */

#define URL_GETTER(fn, path) JNI_FN(fn)(JNIEnv *env, jobject self) { return url(env, path); }

URL_GETTER(getUserLoginURL, "userLogin")
URL_GETTER(getRegistURL, "regist")
URL_GETTER(getLogOutURL, "logOut")
URL_GETTER(getForgetPasswordURL, "forgetPassword")
URL_GETTER(getChangePasswordURL, "changePassword")
URL_GETTER(getChangeSmsPhoneURL, "changeSmsPhone")
URL_GETTER(getChangeRegistPhoneURL, "changeRegistPhone")
URL_GETTER(getDoesExistUserAccountURL, "doesExistUserAccount")
URL_GETTER(getPhoneNumSearchURL, "phoneNumSearch")
URL_GETTER(getAppFlatURL, "appFlat")
URL_GETTER(getNewVipURL, "newVip")
URL_GETTER(getRecommendAppURL, "recommendApp")
URL_GETTER(getNotifyRecommendAppURL, "notifyRecommendApp")
URL_GETTER(getRetriveBeanURL, "retriveBean")
URL_GETTER(getRetriveURL, "retrive")
URL_GETTER(getRetriveUserInfoURL, "retriveUserInfo")
URL_GETTER(getCheckInURL, "checkIn")
URL_GETTER(getCheckInGiftURL, "checkInGift")
URL_GETTER(getConvertGoodsListURL, "convertGoodsList")
URL_GETTER(getTestSpeedURL, "testSpeed")
URL_GETTER(getClientModulesURL, "clientModules")
URL_GETTER(getClientVersionURL, "clientVersion")
URL_GETTER(getConvertOrderListURL, "convertOrderList")
URL_GETTER(getConvertRedPaperURL, "convertRedPaper")
URL_GETTER(getRedPaperListURL, "redPaperList")
URL_GETTER(getBuyGoodsURL, "buyGoods")
URL_GETTER(getAppwallSequenceURL, "appwallSequence")
URL_GETTER(getCountUnreadURL, "countUnread")
URL_GETTER(getNewsURL, "news")
URL_GETTER(getPointsURL, "points")
URL_GETTER(getNotifyCallbackURL, "notifyCallback")
URL_GETTER(getRateURL, "rate")
URL_GETTER(getOrderDetailURL, "orderDetail")
URL_GETTER(getCancelPreOrderURL, "cancelPreOrder")
URL_GETTER(getSmsCodeURL, "smsCode")
URL_GETTER(getMergeURL, "merge")
URL_GETTER(getRefreshURL, "refresh")
URL_GETTER(getSocialRecommendURL, "socialRecommend")
URL_GETTER(getShowMsgURL, "showMsg")
URL_GETTER(getCategoryURL, "category")
URL_GETTER(getShareURL, "share")
URL_GETTER(getUploadEventURL, "uploadEvent")
URL_GETTER(getOrderInfo, "orderInfo")
URL_GETTER(getOrderHistoryInfo, "orderHistoryInfo")
URL_GETTER(getOrderCheckInfo, "orderCheckInfo")
URL_GETTER(getWXOrderInfo, "wxOrderInfo")
URL_GETTER(getActivateURL, "activate")
URL_GETTER(getApListURL, "apList")
URL_GETTER(getAccountUpdateURL, "accountUpdate")
URL_GETTER(getRetriveAccountURL, "retriveAccount")
URL_GETTER(getNotifyConnectionURL, "notifyConnection")
URL_GETTER(getSendHeartURL, "sendHeart")
URL_GETTER(getOfflineURL, "offline")
URL_GETTER(getUpLoadApInfoURL, "upLoadApInfo")
URL_GETTER(getNearHotURL, "nearHot")
URL_GETTER(getNeighboringInfoUrl, "neighboringInfo")
URL_GETTER(getWifiShareURL, "wifiShare")
URL_GETTER(getRemainderURL, "remainder")
URL_GETTER(getAbnormalPortalURL, "abnormalPortal")

/* ---- encoding, hashes, checks ---- */

JNI_FN(getEncrypt__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring msg) {
	return encrypt(env, msg, APP_KEY);
}

JNI_FN(getEncrypt__Ljava_lang_String_2Z)(JNIEnv *env, jobject self, jstring msg, jboolean partner) {
	return encrypt(env, msg, partner ? PARTNER_KEY : APP_KEY);
}

JNI_FN(getDecrypt__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring s) {
	return decrypt(env, s, APP_KEY);
}

JNI_FN(getDecrypt__Ljava_lang_String_2Z)(JNIEnv *env, jobject self, jstring s, jboolean partner) {
	return decrypt(env, s, partner ? PARTNER_KEY : APP_KEY);
}

JNI_FN(getVerifyCode)(JNIEnv *env, jobject self, jstring a, jstring b) {
	return hash(env, "verify|", a, b);
}

JNI_FN(getKeyHash)(JNIEnv *env, jobject self, jobject context) {
	return hash(env, "keyhash|", package_name(env, context), NULL);
}

JNI_FN(getCertification)(JNIEnv *env, jobject self, jobject context) {
	return hash(env, "certification|", package_name(env, context), NULL);
}

JNI_FN(getApiKey)(JNIEnv *env, jobject self) {
	return hash(env, "apikey|", NULL, NULL);
}

JNIEXPORT jint JNICALL Java_com_evtatix_jni_JNI_verified(JNIEnv *env, jobject self, jobject context) {
	return 0;
}

/* ---- recommended apps: fetched from the backend as its XML ---- */

JNI_FN(getRecommendAppList)(JNIEnv *env, jobject self, jint page, jint pageSize) {
	char *base = server_base(env);
	char host[256] = "", port[16] = "80";
	const char *p = strncmp(base, "http://", 7) == 0 ? base + 7 : base;
	size_t h = strcspn(p, ":/");
	if (h >= sizeof host) h = sizeof host - 1;
	memcpy(host, p, h);
	host[h] = 0;
	if (p[h] == ':') snprintf(port, sizeof port, "%.*s", (int) strcspn(p + h + 1, "/"), p + h + 1);
	const char *prefix = p + h + strcspn(p + h, "/");
	free(base);

	struct addrinfo hints = { 0 }, *addr = NULL;
	hints.ai_socktype = SOCK_STREAM;
	int fd = -1;
	if (host[0] && getaddrinfo(host, port, &hints, &addr) == 0) {
		fd = socket(addr->ai_family, addr->ai_socktype, addr->ai_protocol);
		if (fd >= 0 && connect(fd, addr->ai_addr, addr->ai_addrlen) != 0) { close(fd); fd = -1; }
		freeaddrinfo(addr);
	}
	if (fd < 0) return (*env)->NewStringUTF(env, "");
	char request[512];
	int n = snprintf(request, sizeof request, "GET %s/recommendAppList?page=%d&pageSize=%d HTTP/1.0\r\nHost: %s\r\n\r\n",
			prefix, (int) page, (int) pageSize, host);
	write(fd, request, (size_t) n);
	size_t size = 0, cap = 4096;
	char *reply = malloc(cap);
	ssize_t got;
	while ((got = read(fd, reply + size, cap - size - 1)) > 0) {
		size += (size_t) got;
		if (cap - size < 1024) reply = realloc(reply, cap *= 2);
	}
	close(fd);
	reply[size] = 0;
	char *body = strstr(reply, "\r\n\r\n");
	jstring result = (*env)->NewStringUTF(env, body ? body + 4 : "");
	free(reply);
	return result;
}

/* ---- operator account pool: lines "type\taccount\tpassword\tstate" in <path>/accounts.pool ---- */

typedef struct { int type, state; char account[128], password[128]; } Account;

static pthread_mutex_t pool_lock = PTHREAD_MUTEX_INITIALIZER;
static char pool_file[1024];
static Account *pool;
static int pool_size, cursor = -1, cursor_type;

static void pool_save(void) {
	FILE *f = pool_file[0] ? fopen(pool_file, "w") : NULL;
	if (f == NULL) return;
	for (int i = 0; i < pool_size; i++) fprintf(f, "%d\t%s\t%s\t%d\n", pool[i].type, pool[i].account, pool[i].password, pool[i].state);
	fclose(f);
}

/* The next usable account (state 0) of the cursor's type from index start on, as ClientAccount JSON. */
static jstring pool_from(JNIEnv *env, int start) {
	for (int i = start; i < pool_size; i++) {
		if (pool[i].type == cursor_type && pool[i].state == 0) {
			cursor = i;
			char json[400];
			snprintf(json, sizeof json, "{\"apid\":%d,\"account\":\"%s\",\"password\":\"%s\"}", pool[i].type, pool[i].account, pool[i].password);
			return (*env)->NewStringUTF(env, json);
		}
	}
	cursor = pool_size;
	return (*env)->NewStringUTF(env, "");
}

JNI_FN(setResourcePath)(JNIEnv *env, jobject self, jstring path) {
	const char *dir = path == NULL ? "" : (*env)->GetStringUTFChars(env, path, NULL);
	pthread_mutex_lock(&pool_lock);
	snprintf(pool_file, sizeof pool_file, "%s/accounts.pool", dir);
	free(pool);
	pool = NULL;
	pool_size = 0;
	cursor = -1;
	FILE *f = fopen(pool_file, "r");
	Account a;
	while (f != NULL && fscanf(f, "%d\t%127[^\t]\t%127[^\t]\t%d\n", &a.type, a.account, a.password, &a.state) == 4) {
		pool = realloc(pool, sizeof(Account) * (size_t) (pool_size + 1));
		pool[pool_size++] = a;
	}
	if (f != NULL) fclose(f);
	char count[16];
	snprintf(count, sizeof count, "%d", pool_size);
	pthread_mutex_unlock(&pool_lock);
	if (path != NULL) (*env)->ReleaseStringUTFChars(env, path, dir);
	return (*env)->NewStringUTF(env, count);
}

/* "account\tpassword" adds (or replaces) that account as one of type i; a bare account sets its state to i (0 usable). */
JNI_FN(updateAccount)(JNIEnv *env, jobject self, jstring account, jint i) {
	if (account == NULL) return (*env)->NewStringUTF(env, "0");
	const char *text = (*env)->GetStringUTFChars(env, account, NULL);
	Account a = { i, 0, "", "" };
	sscanf(text, "%127[^\t]\t%127s", a.account, a.password);
	(*env)->ReleaseStringUTFChars(env, account, text);
	pthread_mutex_lock(&pool_lock);
	int found = -1;
	for (int k = 0; k < pool_size && found < 0; k++)
		if (strcmp(pool[k].account, a.account) == 0 && (a.password[0] == 0 || pool[k].type == a.type)) found = k;
	if (a.password[0] != 0) {
		if (found < 0) {
			pool = realloc(pool, sizeof(Account) * (size_t) (pool_size + 1));
			found = pool_size++;
		}
		pool[found] = a;
	} else if (found >= 0) {
		pool[found].state = i;
	}
	pool_save();
	pthread_mutex_unlock(&pool_lock);
	return (*env)->NewStringUTF(env, found >= 0 ? "1" : "0");
}

JNI_FN(getFirstAccount)(JNIEnv *env, jobject self, jint mobileType) {
	pthread_mutex_lock(&pool_lock);
	cursor_type = mobileType;
	jstring result = pool_from(env, 0);
	pthread_mutex_unlock(&pool_lock);
	return result;
}

JNI_FN(getNextAccount)(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&pool_lock);
	jstring result = pool_from(env, cursor + 1);
	pthread_mutex_unlock(&pool_lock);
	return result;
}
