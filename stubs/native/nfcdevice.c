/*
 * Stand-in for the phone's natives behind com.nokia.nfc.dbapi: the device's file system is this
 * machine's. Drive X: is the folder "x" under $NFC_FS_ROOT (default
 * $HOME/.microemulator/filesystem, MicroEmulator's own file system); '\' becomes '/'.
 * The emulated device runs MIDlets in the trusted domain.
 */
#define _XOPEN_SOURCE 700
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <fcntl.h>
#include <limits.h>
#include <ftw.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define SC_DATA_ID 15
#define SC_DATA_PATH "C:\\predefhiddenfolder\\predefscdata\\"

/* Maps a device path to a host path in out; returns 0 when it does not fit. */
static int host_path(const char *path, char *out, size_t size)
{
    const char *root = getenv("NFC_FS_ROOT");
    char deflt[PATH_MAX];
    size_t n;

    if (root == NULL || *root == '\0') {
        const char *home = getenv("HOME");
        snprintf(deflt, sizeof deflt, "%s/.microemulator/filesystem", home ? home : ".");
        root = deflt;
    }
    if (path[0] != '\0' && path[1] == ':') {
        n = (size_t) snprintf(out, size, "%s/%c", root, tolower((unsigned char) path[0]));
        path += 2;
    } else {
        n = (size_t) snprintf(out, size, "%s/", root);
    }
    if (n + strlen(path) + 1 > size)
        return 0;
    for (; *path; path++)
        out[n++] = *path == '\\' ? '/' : *path;
    out[n] = '\0';
    return 1;
}

/* Host path of a Java string; returns 0 (with NullPointerException pending) for null. */
static int jhost_path(JNIEnv *env, jstring jpath, char *out, size_t size)
{
    const char *path;
    int ok;

    if (jpath == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), NULL);
        return 0;
    }
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    ok = host_path(path, out, size);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok;
}

static int mkdirs(char *path)
{
    char *p;

    for (p = path + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            mkdir(path, 0777);
            *p = '/';
        }
    }
    return mkdir(path, 0777) == 0 || access(path, F_OK) == 0;
}

static int remove_entry(const char *path, const struct stat *st, int flag, struct FTW *ftw)
{
    return remove(path);
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_nfc_dbapi_BrandingConfiguration_checkDomain0(JNIEnv *env, jobject self)
{
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL
Java_com_nokia_nfc_dbapi_FileSystem_getSystemFilePath(JNIEnv *env, jobject self, jint id)
{
    char host[PATH_MAX];

    if (id != SC_DATA_ID)
        return NULL;
    if (host_path(SC_DATA_PATH, host, sizeof host))
        mkdirs(host);
    return (*env)->NewStringUTF(env, SC_DATA_PATH);
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_nfc_dbapi_FileSystem_delete0(JNIEnv *env, jobject self, jstring jpath,
        jboolean failIfNotEmpty)
{
    char host[PATH_MAX];
    struct stat st;

    if (!jhost_path(env, jpath, host, sizeof host) || lstat(host, &st) != 0)
        return JNI_FALSE;
    if (S_ISDIR(st.st_mode) && !failIfNotEmpty)
        return nftw(host, remove_entry, 16, FTW_DEPTH | FTW_PHYS) == 0;
    return remove(host) == 0;
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_nfc_dbapi_FileSystem_mkdir0(JNIEnv *env, jobject self, jstring jpath)
{
    char host[PATH_MAX];

    return jhost_path(env, jpath, host, sizeof host) && mkdir(host, 0777) == 0;
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_nfc_dbapi_File_exists0(JNIEnv *env, jclass cls, jstring jpath)
{
    char host[PATH_MAX];

    return jhost_path(env, jpath, host, sizeof host) && access(host, F_OK) == 0;
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_nfc_dbapi_File_isDirectory0(JNIEnv *env, jclass cls, jstring jpath)
{
    char host[PATH_MAX];
    struct stat st;

    return jhost_path(env, jpath, host, sizeof host) && stat(host, &st) == 0
            && S_ISDIR(st.st_mode);
}

JNIEXPORT jobjectArray JNICALL
Java_com_nokia_nfc_dbapi_File_list0(JNIEnv *env, jclass cls, jstring jpath)
{
    char host[PATH_MAX];
    DIR *dir;
    struct dirent *e;
    jobjectArray names;
    jsize count = 0, i = 0;

    if (!jhost_path(env, jpath, host, sizeof host) || (dir = opendir(host)) == NULL)
        return NULL;
    while ((e = readdir(dir)) != NULL)
        if (strcmp(e->d_name, ".") != 0 && strcmp(e->d_name, "..") != 0)
            count++;
    rewinddir(dir);
    names = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    while (names != NULL && i < count && (e = readdir(dir)) != NULL) {
        if (strcmp(e->d_name, ".") != 0 && strcmp(e->d_name, "..") != 0)
            (*env)->SetObjectArrayElement(env, names, i++, (*env)->NewStringUTF(env, e->d_name));
    }
    closedir(dir);
    return names;
}

JNIEXPORT jint JNICALL
Java_com_nokia_nfc_dbapi_FileOutputStream_open0(JNIEnv *env, jclass cls, jstring jpath,
        jboolean create, jboolean append)
{
    char host[PATH_MAX];
    int flags = O_WRONLY | (create ? O_CREAT : 0) | (append ? O_APPEND : O_TRUNC);

    if (!jhost_path(env, jpath, host, sizeof host))
        return -1;
    return open(host, flags, 0666);
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_nfc_dbapi_FileOutputStream_write0(JNIEnv *env, jclass cls, jint fd,
        jbyteArray b, jint off, jint len)
{
    jbyte buf[8192];
    jint done = 0;

    while (done < len) {
        jint chunk = len - done > (jint) sizeof buf ? (jint) sizeof buf : len - done;
        jint written = 0;

        (*env)->GetByteArrayRegion(env, b, off + done, chunk, buf);
        if ((*env)->ExceptionCheck(env))
            return JNI_FALSE;
        while (written < chunk) {
            ssize_t w = write(fd, buf + written, (size_t) (chunk - written));
            if (w < 0)
                return JNI_FALSE;
            written += (jint) w;
        }
        done += chunk;
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_nfc_dbapi_FileOutputStream_close0(JNIEnv *env, jclass cls, jint fd)
{
    return close(fd) == 0;
}
