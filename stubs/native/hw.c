/*
 * Stand-in for the maker's native handwriting engine behind com.gardanex.inputmethod.library.Native
 * (the nativeHw* methods): a plain stroke-direction matcher. Each stroke is simplified to its main
 * segments, each segment quantized to one of 8 directions (keypad digits: 6 right, 4 left, 2 down,
 * 8 up, 3 down-right, 1 down-left, 9 up-right, 7 up-left), and the stroke sequence is matched by
 * edit distance against the tables in assets/hw_dic (hw_cn, hw_en: text<TAB>stroke stroke ...,
 * lines starting with # skipped). Setup runs on the main thread and recognition on a worker
 * thread, so the state is guarded by a mutex.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXTABLES 2
#define MAXPTS 2100
#define MAXSTROKES 64
#define MAXDIRS 16
#define MAXRESULTS 10

char *ime_read_file(const char *path); /* kb.c */

typedef struct {
    const char *text;
    const char *strokes; /* e.g. "2 62 6" */
} Template;

typedef struct {
    char *buf;
    Template *t;
    int n;
} Table;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Table tables[MAXTABLES];
static int ntables, lastLang;
static const char *results[MAXRESULTS];
static int nresults, cursor, gesture = -1;

static void freeTables(void) {
    for (int i = 0; i < ntables; i++) {
        free(tables[i].buf);
        free(tables[i].t);
    }
    ntables = 0;
}

static void loadTable(const char *path) {
    Table *tb = &tables[ntables];
    if (ntables == MAXTABLES || !(tb->buf = ime_read_file(path))) return;
    int cap = 1;
    for (char *p = tb->buf; *p; p++) cap += *p == '\n';
    tb->t = calloc(cap, sizeof(Template));
    tb->n = 0;
    for (char *line = tb->buf; line && *line && tb->t;) {
        char *next = strchr(line, '\n');
        if (next) *next++ = 0;
        char *tab = strchr(line, '\t'), *cr = strchr(line, '\r');
        if (cr) *cr = 0;
        if (*line != '#' && tab) {
            *tab = 0;
            tb->t[tb->n].text = line;
            tb->t[tb->n++].strokes = tab + 1;
        }
        line = next;
    }
    ntables++;
}

/* ---- turning points into direction strings ---- */

typedef struct { float x, y; } Pt;

static float absf(float v) { return v < 0 ? -v : v; }

/* Length of (dx, dy) within a few percent, without libm. */
static float length(float dx, float dy) {
    float a = absf(dx), b = absf(dy);
    return a > b ? a + 0.4f * b * b / a : b > 0 ? b + 0.4f * a * a / b : 0;
}

/* Screen y grows downwards; 0.4142 = tan(22.5 degrees). */
static char dirOf(float dx, float dy) {
    float ax = absf(dx), ay = absf(dy);
    if (ay <= 0.4142f * ax) return dx > 0 ? '6' : '4';
    if (ax <= 0.4142f * ay) return dy > 0 ? '2' : '8';
    if (dy > 0) return dx > 0 ? '3' : '1';
    return dx > 0 ? '9' : '7';
}

/* Douglas-Peucker: marks the points of pts[a..b] that stay. */
static void simplify(const Pt *pts, int a, int b, float eps, char *keep) {
    float dx = pts[b].x - pts[a].x, dy = pts[b].y - pts[a].y, len = length(dx, dy);
    float best = -1;
    int at = -1;
    for (int i = a + 1; i < b; i++) {
        float ex = pts[i].x - pts[a].x, ey = pts[i].y - pts[a].y;
        float d = len > 0 ? absf(ex * dy - ey * dx) / len : length(ex, ey);
        if (d > best) best = d, at = i;
    }
    if (at >= 0 && best > eps) {
        keep[at] = 1;
        simplify(pts, a, at, eps, keep);
        simplify(pts, at, b, eps, keep);
    }
}

/* Direction string of one stroke; size is the character's extent. Writes lengths of segments. */
static int strokeDirs(const Pt *pts, int n, float size, char *out, float *segLen) {
    char keep[MAXPTS] = {0};
    int m = 0, last = 0;
    keep[0] = keep[n - 1] = 1;
    if (n > 2) simplify(pts, 0, n - 1, size * 0.12f, keep);
    for (int i = 1; i < n; i++) {
        if (!keep[i]) continue;
        float dx = pts[i].x - pts[last].x, dy = pts[i].y - pts[last].y, l = length(dx, dy);
        if (l >= size * 0.1f && l > 1) {
            char d = dirOf(dx, dy);
            if (m && out[m - 1] == d) segLen[m - 1] += l;
            else if (m < MAXDIRS) out[m] = d, segLen[m++] = l;
        }
        last = i;
    }
    if (!m) { /* a dot, or a stroke too short for its segments: its overall direction */
        float dx = pts[n - 1].x - pts[0].x, dy = pts[n - 1].y - pts[0].y;
        out[m] = dx * dx + dy * dy >= 9 ? dirOf(dx, dy) : '3';
        segLen[m++] = length(dx, dy);
    }
    out[m] = 0;
    return m;
}

/* ---- matching ---- */

static float dirCost(char a, char b) {
    static const char ORDER[] = "69874123";
    int d = abs((int) (strchr(ORDER, a) - ORDER) - (int) (strchr(ORDER, b) - ORDER));
    if (d > 4) d = 8 - d;
    return d == 0 ? 0.f : d == 1 ? 0.4f : d == 2 ? 0.9f : 1.f;
}

/* Edit distance between two direction strings (a: la chars, b: lb chars). */
static float strokeCost(const char *a, int la, const char *b, int lb) {
    float d[MAXDIRS + 1][MAXDIRS + 1];
    if (la > MAXDIRS) la = MAXDIRS;
    if (lb > MAXDIRS) lb = MAXDIRS;
    for (int i = 0; i <= la; i++)
        for (int j = 0; j <= lb; j++) {
            if (!i || !j) { d[i][j] = 0.6f * (i + j); continue; }
            float s = d[i - 1][j - 1] + dirCost(a[i - 1], b[j - 1]);
            float x = d[i - 1][j] + 0.6f, y = d[i][j - 1] + 0.6f;
            d[i][j] = s < x ? (s < y ? s : y) : (x < y ? x : y);
        }
    return d[la][lb];
}

/* Edit distance between the written strokes and a template's strokes. */
static float charCost(char in[][MAXDIRS + 1], int nin, const char *tpl) {
    const char *ts[MAXSTROKES];
    int tl[MAXSTROKES], nt = 0;
    for (const char *p = tpl; *p && nt < MAXSTROKES;) {
        while (*p == ' ') p++;
        if (!*p) break;
        ts[nt] = p;
        while (*p && *p != ' ') p++;
        tl[nt] = (int) (p - ts[nt]);
        nt++;
    }
    float d[MAXSTROKES + 1][MAXSTROKES + 1];
    for (int i = 0; i <= nin; i++)
        for (int j = 0; j <= nt; j++) {
            if (!i && !j) { d[0][0] = 0; continue; }
            float best = 1e9f;
            if (i) best = d[i - 1][j] + 1.f + 0.5f * ((int) strlen(in[i - 1]) - 1);
            if (j && d[i][j - 1] + 1.f + 0.5f * (tl[j - 1] - 1) < best) best = d[i][j - 1] + 1.f + 0.5f * (tl[j - 1] - 1);
            if (i && j) {
                float s = d[i - 1][j - 1] + strokeCost(in[i - 1], (int) strlen(in[i - 1]), ts[j - 1], tl[j - 1]);
                if (s < best) best = s;
            }
            d[i][j] = best;
        }
    return d[nin][nt];
}

static int recognize(const jshort *p, int len) {
    static Pt pts[MAXPTS];
    int start[MAXSTROKES + 1], ns = 0, np = 0;
    float minx = 1e9f, miny = 1e9f, maxx = -1e9f, maxy = -1e9f;
    nresults = cursor = 0;
    gesture = -1;
    start[0] = 0;
    for (int i = 0; i + 1 < len; i += 2) {
        if (p[i] == -1 && p[i + 1] == -1) break;
        if (p[i] == -1) { /* end of a stroke */
            if (np > start[ns] && ns < MAXSTROKES) start[++ns] = np;
            continue;
        }
        if (np >= MAXPTS || ns >= MAXSTROKES) continue;
        pts[np].x = p[i];
        pts[np].y = p[i + 1];
        if (p[i] < minx) minx = p[i];
        if (p[i] > maxx) maxx = p[i];
        if (p[i + 1] < miny) miny = p[i + 1];
        if (p[i + 1] > maxy) maxy = p[i + 1];
        np++;
    }
    if (np > start[ns] && ns < MAXSTROKES) start[++ns] = np; /* last stroke without its end mark */
    if (!ns) return 0;
    float w = maxx - minx, h = maxy - miny, size = w > h ? w : h;
    if (size < 16) size = 16;
    char dirs[MAXSTROKES][MAXDIRS + 1];
    float seg[MAXDIRS + 1];
    for (int s = 0; s < ns; s++) strokeDirs(pts + start[s], start[s + 1] - start[s], size, dirs[s], seg);

    /* gestures: one long stroke right to left = backspace; down then a long left = enter */
    if (ns == 1 && !strcmp(dirs[0], "4") && w >= 3 * h && w >= 40) gesture = 0;
    if (ns == 1 && !strcmp(dirs[0], "24") && seg[1] >= 40 && seg[1] >= seg[0] * 0.5f) gesture = 2;
    if (gesture >= 0) return 1;

    float cost[MAXRESULTS];
    for (int t = 0; t < ntables; t++)
        for (int i = 0; i < tables[t].n; i++) {
            const Template *tp = &tables[t].t[i];
            float c = charCost(dirs, ns, tp->strokes);
            int k = 0, dup = -1;
            for (int j = 0; j < nresults; j++)
                if (!strcmp(results[j], tp->text)) dup = j;
            if (dup >= 0) {
                if (cost[dup] <= c) continue;
                for (int j = dup; j + 1 < nresults; j++) results[j] = results[j + 1], cost[j] = cost[j + 1];
                nresults--;
            }
            while (k < nresults && cost[k] <= c) k++; /* earlier lines win ties */
            if (k >= MAXRESULTS) continue;
            if (nresults < MAXRESULTS) nresults++;
            for (int j = nresults - 1; j > k; j--) results[j] = results[j - 1], cost[j] = cost[j - 1];
            results[k] = tp->text;
            cost[k] = c;
        }
    return nresults >= 2 ? nresults : 0;
}

#define HW(ret, name) JNIEXPORT ret JNICALL Java_com_gardanex_inputmethod_library_Native_nativeHw##name

HW(void, InitWorkspace)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    nresults = cursor = 0;
    gesture = -1;
    pthread_mutex_unlock(&lock);
}

HW(void, ReleaseWorkspace)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    freeTables();
    nresults = cursor = 0;
    lastLang = 0;
    pthread_mutex_unlock(&lock);
}

/* Language 6 (Chinese + English) comes as two calls, Chinese table then English table. */
HW(jboolean, SetDicAndLanguage)(JNIEnv *env, jclass cls, jstring path, jint language) {
    if (!path) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    nresults = cursor = 0;
    if (!(language == 6 && lastLang == 6 && ntables == 1)) freeTables();
    int before = ntables;
    loadTable(p);
    lastLang = language;
    int ok = ntables > before;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? JNI_TRUE : JNI_FALSE;
}

HW(void, SetMode)(JNIEnv *env, jclass cls, jint mode) {}

HW(void, SetRange)(JNIEnv *env, jclass cls, jint range) {}

HW(jint, Recognize)(JNIEnv *env, jclass cls, jshortArray points) {
    if (!points) return 0;
    jsize len = (*env)->GetArrayLength(env, points);
    jshort *p = (*env)->GetShortArrayElements(env, points, NULL);
    if (!p) return 0;
    pthread_mutex_lock(&lock);
    int n = recognize(p, len);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseShortArrayElements(env, points, p, JNI_ABORT);
    return n;
}

HW(jstring, GetResult)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    const char *r = cursor < nresults ? results[cursor++] : "";
    jstring s = (*env)->NewStringUTF(env, r);
    pthread_mutex_unlock(&lock);
    return s;
}

HW(jint, GetGestureCode)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    int g = gesture;
    pthread_mutex_unlock(&lock);
    return g;
}
