/*
 * Stand-in for the maker's native keyboard engine behind com.gardanex.inputmethod.library.Native
 * (the nativeKb* methods): real pinyin (full keyboard and nine-key) and English lookup over the
 * plain-text dictionaries shipped in assets/hw_dic (kb_cn_sys: pinyin<TAB>text<TAB>freq, syllables
 * split by '; kb_en_sys: word<TAB>freq; lines starting with # are skipped). Written from the Java
 * callers; all calls come from one thread.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define LANG_EN 304
#define MAXKEYS 64
#define MAXSYL 8
#define MAXCAND 200
#define TEXTLEN 512

typedef struct {
    const char *text;
    const char *syl[MAXSYL];
    int nsyl, freq;
} Entry;

typedef struct {
    const char *text; /* points into the dictionary, into keys or into py */
    int entry, consumed, fuzzy, partial, rank;
    int skip; /* predictions: syllables of the entry that were already committed */
    char py[48]; /* letters of the matched syllables (ni'hao), or an English word in the typed case */
} Cand;

typedef struct {
    int consumed, fuzzy, partial;
    char py[48];
} Match;

static char *dictBuf;
static Entry *ents;
static int nents;
static char dictPath[512];
static char **syls; /* distinct syllables of the Chinese dictionary */
static int nsyls;

static int lang = 4096, kbMode = 1, fuzzyMask;
static char keys[MAXKEYS + 1];
static int nkeys, pos; /* pos: keys consumed by choices */
static int chosenLen[MAXKEYS], doneLen[MAXKEYS], phonLen[MAXKEYS], nchosen;
static char done[TEXTLEN], phon[TEXTLEN], lastPhon[TEXTLEN], trans[TEXTLEN];
static int finished, predicting;
static Cand cands[MAXCAND];
static int ncand, cursor;
static unsigned char parse[MAXKEYS + 2];

/* Reads a whole file into a NUL-terminated buffer (also used by hw.c). */
char *ime_read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(n > 0 ? n + 1 : 1);
    if (buf) buf[n > 0 ? fread(buf, 1, n, f) : 0] = 0;
    fclose(f);
    return buf;
}

static void catstr(char *dst, const char *src) {
    size_t l = strlen(dst);
    if (l + strlen(src) < TEXTLEN) strcpy(dst + l, src);
}

static void freeDict(void) {
    free(dictBuf);
    free(ents);
    free(syls);
    dictBuf = NULL; ents = NULL; syls = NULL;
    nents = nsyls = 0;
    dictPath[0] = 0;
}

static void loadDict(const char *path) {
    if (!strcmp(path, dictPath) && dictBuf) return;
    freeDict();
    if (!(dictBuf = ime_read_file(path))) return;
    snprintf(dictPath, sizeof dictPath, "%s", path);
    int cap = 1;
    for (char *p = dictBuf; *p; p++) cap += *p == '\n';
    ents = calloc(cap, sizeof(Entry));
    syls = calloc(cap * 4 + 1, sizeof(char *));
    for (char *line = dictBuf; line && *line;) {
        char *next = strchr(line, '\n');
        if (next) *next++ = 0;
        char *cr = strchr(line, '\r');
        if (cr) *cr = 0;
        char *t1 = strchr(line, '\t');
        if (*line != '#' && t1) {
            Entry *e = &ents[nents];
            *t1++ = 0;
            char *t2 = strchr(t1, '\t');
            if (t2) { /* pinyin<TAB>text<TAB>freq */
                *t2++ = 0;
                e->text = t1;
                e->freq = atoi(t2);
                for (char *s = line; s && e->nsyl < MAXSYL;) {
                    char *q = strchr(s, '\'');
                    if (q) *q++ = 0;
                    e->syl[e->nsyl++] = s;
                    int k = 0;
                    while (k < nsyls && strcmp(syls[k], s)) k++;
                    if (k == nsyls) syls[nsyls++] = s;
                    s = q;
                }
            } else { /* word<TAB>freq */
                e->text = line;
                e->freq = atoi(t1);
            }
            nents++;
        }
        line = next;
    }
}

/* ---- pinyin matching ---- */

static const char *const NINE[] = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

/* Does typed key k stand for letter c? */
static int km(char k, char c) {
    if (kbMode == 2) return k >= '2' && k <= '9' && strchr(NINE[k - '0'], c) != NULL;
    return k == c;
}

/* Keys from p up to the next separator or the end. */
static int segLen(int p) {
    int q = p;
    while (q < nkeys && keys[q] != '\'') q++;
    return q - p;
}

static int keysMatch(int p, const char *s, int len) {
    for (int i = 0; i < len; i++)
        if (!km(keys[p + i], s[i])) return 0;
    return 1;
}

/* parse[i]: keys i..end split into syllables (the last may be a syllable's start). */
static void buildParse(void) {
    parse[nkeys] = 1;
    for (int i = nkeys - 1; i >= pos; i--) {
        parse[i] = 0;
        if (keys[i] == '\'') { parse[i] = parse[i + 1]; continue; }
        int seg = segLen(i);
        for (int k = 0; k < nsyls && !parse[i]; k++) {
            int l = (int) strlen(syls[k]);
            if (l <= seg && keysMatch(i, syls[k], l) && parse[i + l]) parse[i] = 1;
            else if (l > seg && keysMatch(i, syls[k], seg) && parse[i + seg]) parse[i] = 1;
        }
    }
}

static const char *const FZ_INIT[][2] = {{"z", "zh"}, {"c", "ch"}, {"s", "sh"}, {"n", "l"}, {"f", "h"}, {"r", "l"}};
static const char *const FZ_FINAL[][2] = {{"an", "ang"}, {"en", "eng"}, {"in", "ing"}, {"ian", "iang"}, {"uan", "uang"}};

/* Syllable s and its fuzzy variants (by fuzzyMask); returns the count, out[0] == s. */
static int variants(const char *s, char out[][12]) {
    char init[3] = "", fin[8];
    if (strlen(s) > 7) return 0;
    if ((s[0] == 'z' || s[0] == 'c' || s[0] == 's') && s[1] == 'h') memcpy(init, s, 2), init[2] = 0;
    else if (s[0] && strchr("bpmfdtnlgkhjqxrzcsyw", s[0]) && s[1]) init[0] = s[0], init[1] = 0;
    strcpy(fin, s + strlen(init));
    const char *inits[4] = {init}, *fins[2] = {fin};
    int ni = 1, nf = 1;
    for (int b = 0; b < 6; b++)
        for (int d = 0; d < 2; d++)
            if ((fuzzyMask >> b & 1) && !strcmp(init, FZ_INIT[b][d])) inits[ni++] = FZ_INIT[b][1 - d];
    for (int b = 0; b < 5; b++)
        for (int d = 0; d < 2; d++)
            if ((fuzzyMask >> (b + 6) & 1) && !strcmp(fin, FZ_FINAL[b][d])) fins[nf++] = FZ_FINAL[b][1 - d];
    int n = 0;
    for (int i = 0; i < ni; i++)
        for (int f = 0; f < nf; f++) snprintf(out[n++], 12, "%s%s", inits[i], fins[f]);
    return n;
}

/* Is a better than b? Exact before fuzzy, then more keys covered, then whole syllables first. */
static int better(const Match *a, const Match *b) {
    if (a->fuzzy != b->fuzzy) return a->fuzzy < b->fuzzy;
    if (a->consumed != b->consumed) return a->consumed > b->consumed;
    return a->partial < b->partial;
}

static void matchFrom(const Entry *e, int si, int p, Match *cur, Match *best) {
    if (si == e->nsyl) {
        if (!parse[p]) return;
        cur->consumed = p - pos;
        if (best->consumed < 0 || better(cur, best)) *best = *cur;
        return;
    }
    if (p >= nkeys || keys[p] == '\'') return;
    char var[6][12];
    int nv = variants(e->syl[si], var), seg = segLen(p);
    size_t pyl = strlen(cur->py);
    int f0 = cur->fuzzy, p0 = cur->partial;
    for (int v = 0; v < nv; v++) {
        int l = (int) strlen(var[v]);
        int take = l <= seg ? l : seg;
        if (!take || !keysMatch(p, var[v], take)) continue;
        cur->fuzzy = f0 || v > 0;
        cur->partial = p0 + (take < l);
        if (pyl + take + 2 < sizeof cur->py) {
            size_t o = pyl;
            if (o) cur->py[o++] = '\'';
            memcpy(cur->py + o, var[v], take);
            cur->py[o + take] = 0;
        }
        int q = p + take;
        matchFrom(e, si + 1, q < nkeys && keys[q] == '\'' ? q + 1 : q, cur, best);
        cur->py[pyl] = 0;
    }
    cur->fuzzy = f0;
    cur->partial = p0;
}

static int cmpCand(const void *x, const void *y) {
    const Cand *a = x, *b = y;
    if (a->rank != b->rank) return a->rank - b->rank;
    if (a->fuzzy != b->fuzzy) return a->fuzzy - b->fuzzy;
    if (a->consumed != b->consumed) return b->consumed - a->consumed;
    if (a->partial != b->partial) return a->partial - b->partial;
    if (ents[a->entry].freq != ents[b->entry].freq) return ents[b->entry].freq - ents[a->entry].freq;
    return a->entry - b->entry;
}

/* Sorts tmp[0..n) and keeps the first MAXCAND distinct texts as the candidate list. */
static void takeCands(Cand *tmp, int n) {
    qsort(tmp, n, sizeof(Cand), cmpCand);
    ncand = cursor = 0;
    for (int i = 0; i < n && ncand < MAXCAND; i++) {
        int dup = 0;
        for (int j = 0; j < ncand && !dup; j++) dup = !strcmp(cands[j].text, tmp[i].text);
        if (!dup) cands[ncand++] = tmp[i];
    }
}

static void chineseCands(void) {
    Cand *tmp = malloc((nents + 1) * sizeof(Cand));
    int n = 0;
    buildParse();
    for (int i = 0; tmp && i < nents; i++) {
        Match cur = {0, 0, 0, ""}, best = {-1, 0, 0, ""};
        if (!ents[i].nsyl) continue;
        matchFrom(&ents[i], 0, pos, &cur, &best);
        if (best.consumed <= 0) continue;
        Cand *c = &tmp[n++];
        c->text = ents[i].text;
        c->entry = i;
        c->consumed = best.consumed;
        c->fuzzy = best.fuzzy;
        c->partial = best.partial;
        c->rank = c->skip = 0;
        strcpy(c->py, best.py);
    }
    takeCands(tmp, n);
    free(tmp);
}

static int isUpper(int c) { return c >= 'A' && c <= 'Z'; }

static void englishCands(void) {
    Cand *tmp = malloc((nents + 1) * sizeof(Cand));
    int n = 0, allUpper = nkeys > 1;
    for (int i = 0; i < nkeys; i++) allUpper &= keys[i] == '\'' || isUpper(keys[i]);
    for (int i = 0; tmp && i < nents; i++) {
        const char *w = ents[i].text;
        int k = 0;
        while (k < nkeys && w[k] && tolower((unsigned char) w[k]) == tolower((unsigned char) keys[k])) k++;
        if (k == nkeys && strcmp(w, keys)) {
            memset(&tmp[n], 0, sizeof(Cand));
            tmp[n].entry = i;
            n++;
        }
    }
    qsort(tmp, n, sizeof(Cand), cmpCand); /* by frequency */
    memset(&cands[0], 0, sizeof(Cand));
    cands[0].text = keys; /* the typed word itself comes first */
    ncand = 1;
    for (int i = 0; i < n && ncand < MAXCAND; i++) {
        Cand *c = &cands[ncand];
        *c = tmp[i];
        snprintf(c->py, sizeof c->py, "%s", ents[c->entry].text);
        for (int j = 0; c->py[j] && isUpper(keys[0]); j++) /* follow the typed case: Hel -> Hello, HEL -> HELLO */
            if (j == 0 || allUpper) c->py[j] = (char) toupper((unsigned char) c->py[j]);
        c->text = c->py;
        if (strcmp(c->text, keys)) ncand++;
    }
    free(tmp);
}

static void refresh(void) {
    ncand = cursor = 0;
    if (finished || predicting || pos >= nkeys) return;
    if (lang == LANG_EN) englishCands();
    else chineseCands();
}

static void resetInput(void) {
    nkeys = pos = nchosen = finished = predicting = 0;
    keys[0] = done[0] = phon[0] = trans[0] = 0;
    ncand = cursor = 0;
}

/* Composing text: chosen text, then the rest of the keys split into syllables (ni'hao). */
static const char *buildTrans(void) {
    if (finished) return trans;
    if (predicting || !nkeys) return "";
    strcpy(trans, done);
    if (lang == LANG_EN) { catstr(trans, keys + pos); return trans; }
    int i = pos;
    if (kbMode == 2) { /* nine-key: letters of the best candidate, then the other digits */
        if (ncand) {
            catstr(trans, cands[0].py);
            i += cands[0].consumed;
            if (i < nkeys && keys[i - 1] != '\'') catstr(trans, "'");
        }
        catstr(trans, keys + i);
        return trans;
    }
    buildParse();
    while (i < nkeys) {
        char part[MAXKEYS + 2];
        int seg = segLen(i), take = seg;
        if (keys[i] == '\'') { catstr(trans, "'"); i++; continue; }
        for (int l = seg; l > 0; l--) {
            int k = 0;
            while (k < nsyls && ((int) strlen(syls[k]) != l || !keysMatch(i, syls[k], l))) k++;
            if (k < nsyls && parse[i + l]) { take = l; break; }
        }
        memcpy(part, keys + i, take);
        part[take] = 0;
        catstr(trans, part);
        i += take;
        if (i < nkeys && keys[i] != '\'') catstr(trans, "'");
    }
    return trans;
}

static jstring str(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s ? s : "");
}

#define KB(ret, name) JNIEXPORT ret JNICALL Java_com_gardanex_inputmethod_library_Native_nativeKb##name

KB(void, InitWorkspace)(JNIEnv *env, jclass cls) { resetInput(); }

KB(void, ReleaseWorkspace)(JNIEnv *env, jclass cls) { resetInput(); }

KB(void, ReleaseLoadedDict)(JNIEnv *env, jclass cls) {
    resetInput();
    freeDict();
}

KB(void, InitLanguage)(JNIEnv *env, jclass cls, jint language, jstring sysPath, jstring userPath) {
    resetInput();
    lang = language;
    if (!sysPath) return;
    const char *p = (*env)->GetStringUTFChars(env, sysPath, NULL);
    loadDict(p); /* the user dictionary is not used */
    (*env)->ReleaseStringUTFChars(env, sysPath, p);
}

KB(void, ClearInput)(JNIEnv *env, jclass cls) { resetInput(); }

KB(void, SetInputMode)(JNIEnv *env, jclass cls, jint mode) {}

KB(void, SetKeyboardMode)(JNIEnv *env, jclass cls, jint mode) {
    if (mode != kbMode) resetInput();
    kbMode = mode == 2 ? 2 : 1;
}

KB(void, SetFuzzy)(JNIEnv *env, jclass cls, jint mask) { fuzzyMask = mask; }

KB(void, SetCharset)(JNIEnv *env, jclass cls, jint charset) {}

KB(void, SetErrorCorrect)(JNIEnv *env, jclass cls, jint on) {}

KB(void, SetEnMixCn)(JNIEnv *env, jclass cls, jint on) {}

KB(void, SetCapitalMode)(JNIEnv *env, jclass cls, jint mode) {}

KB(void, SetLanguageMix)(JNIEnv *env, jclass cls, jint l1, jint l2, jstring path) {}

KB(void, SaveUserDict)(JNIEnv *env, jclass cls) {}

KB(jint, AddUserWord)(JNIEnv *env, jclass cls, jstring input, jstring word, jint freq) { return 0; }

KB(jstring, GetVersion)(JNIEnv *env, jclass cls) { return str(env, "stand-in 1.0"); }

KB(void, AddChar)(JNIEnv *env, jclass cls, jint ch) {
    if (finished || predicting) resetInput();
    if (ch == 8) {
        if (nkeys) keys[--nkeys] = 0;
        while (nchosen && pos >= nkeys) { /* undo choices until some typed keys are left to convert */
            nchosen--;
            pos -= chosenLen[nchosen];
            done[doneLen[nchosen]] = 0;
            phon[phonLen[nchosen]] = 0;
        }
    } else if (nkeys < MAXKEYS) {
        int ok, lower = ch >= 'a' && ch <= 'z';
        if (isUpper(ch) && lang != LANG_EN) ch += 'a' - 'A', lower = 1; /* shift does not matter in pinyin */
        if (lang == LANG_EN) ok = lower || isUpper(ch) || ch == '\'';
        else if (ch == '\'') ok = nkeys > pos && keys[nkeys - 1] != '\'';
        else if (kbMode == 2) ok = ch >= '2' && ch <= '9';
        else ok = lower;
        if (ok) {
            keys[nkeys++] = (char) ch;
            keys[nkeys] = 0;
        }
    }
    refresh();
}

KB(jstring, GetResult)(JNIEnv *env, jclass cls) {
    return cursor < ncand ? str(env, cands[cursor++].text) : NULL;
}

KB(jstring, GetInputTrans)(JNIEnv *env, jclass cls) { return str(env, buildTrans()); }

KB(jstring, GetInputStr)(JNIEnv *env, jclass cls) { return str(env, predicting || finished ? "" : keys); }

KB(jstring, GetSyllable)(JNIEnv *env, jclass cls) { return str(env, buildTrans()); }

KB(jboolean, ChooseSyllable)(JNIEnv *env, jclass cls, jint index) { return JNI_FALSE; }

KB(jboolean, IsFinished)(JNIEnv *env, jclass cls) { return finished ? JNI_TRUE : JNI_FALSE; }

KB(jstring, GetPhonetic)(JNIEnv *env, jclass cls) { return str(env, lastPhon); }

KB(jboolean, ChooseCandidate)(JNIEnv *env, jclass cls, jint index) {
    if (index < 0 || index >= ncand || finished) return JNI_FALSE;
    const Cand *c = &cands[index];
    if (predicting || lang == LANG_EN) { /* a prediction or an English word is taken whole */
        snprintf(trans, TEXTLEN, "%s", c->text);
        lastPhon[0] = 0;
        for (int s = c->skip; predicting && s < ents[c->entry].nsyl; s++) {
            if (lastPhon[0]) catstr(lastPhon, "'");
            catstr(lastPhon, ents[c->entry].syl[s]);
        }
        finished = 1;
        predicting = 0;
        ncand = cursor = 0;
        return JNI_TRUE;
    }
    doneLen[nchosen] = (int) strlen(done);
    phonLen[nchosen] = (int) strlen(phon);
    chosenLen[nchosen++] = c->consumed;
    catstr(done, c->text);
    for (int s = 0; s < ents[c->entry].nsyl; s++) {
        if (phon[0]) catstr(phon, "'");
        catstr(phon, ents[c->entry].syl[s]);
    }
    pos += c->consumed;
    if (pos >= nkeys) {
        strcpy(trans, done);
        strcpy(lastPhon, phon);
        finished = 1;
    }
    refresh();
    return JNI_TRUE;
}

/* Associations: words that start with the last one or two committed characters. */
KB(jboolean, Predict)(JNIEnv *env, jclass cls, jstring text) {
    resetInput();
    predicting = 1;
    if (!text || lang == LANG_EN) return JNI_FALSE;
    const char *t = (*env)->GetStringUTFChars(env, text, NULL);
    size_t len = strlen(t), start[2] = {len, len};
    for (size_t i = len; i > 0 && start[1] == len;) { /* byte offsets of the last two characters */
        i--;
        if (((unsigned char) t[i] & 0xC0) != 0x80) {
            if (start[0] == len) start[0] = i;
            else start[1] = i;
        }
    }
    Cand *tmp = malloc((nents + 1) * sizeof(Cand));
    int n = 0;
    for (int i = 0; tmp && i < nents; i++) {
        const char *w = ents[i].text;
        for (int k = 1; k >= 0; k--) {
            size_t pl = len - start[k];
            if (start[k] == len || !ents[i].nsyl || strncmp(w, t + start[k], pl) || !w[pl]) continue;
            memset(&tmp[n], 0, sizeof(Cand));
            tmp[n].text = w + pl;
            tmp[n].entry = i;
            tmp[n].rank = 1 - k; /* two matched characters first */
            tmp[n].skip = k + 1; /* one syllable per committed character */
            n++;
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, text, t);
    takeCands(tmp, n);
    free(tmp);
    return ncand ? JNI_TRUE : JNI_FALSE;
}
