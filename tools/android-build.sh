#!/bin/bash
# Android build steps that Maven has no plugin for here (run by exec-maven-plugin in generate-sources):
# unpacks the support library AARs, makes R.java and the resource package with Debian's aapt,
# and builds the native engine stand-in (stubs/native) with gcc.
set -e
TARGET="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
DEPS="$TARGET/android-deps"
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r" "$TARGET/aar" "$TARGET/native"

RES_ARGS=()
PKGS="com.gardanex.inputmethod.library:com.gardanex.emojlibrary"
for f in "$DEPS"/*; do
    name="$(basename "$f")"
    case "$name" in
        *.aar)
            dir="$TARGET/aar/${name%.aar}"
            rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$f" -d "$dir"
            case "$name" in
                androidx.test.*) dest="$TARGET/test-classes" ;;
                *) dest="$TARGET/classes" ;;
            esac
            [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
            if [ -d "$dir/res" ] && [ "$dest" = "$TARGET/classes" ]; then
                RES_ARGS+=(-S "$dir/res")
                pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
                PKGS="$PKGS:$pkg"
            fi
            ;;
        *.jar)
            unzip -q -o "$f" -d "$TARGET/classes" -x 'META-INF/*' 2>/dev/null || true
            ;;
    esac
done

aapt package -f -m --auto-add-overlay \
    -J "$TARGET/generated-sources/r" \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
    -A "$BASE/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$PKGS" \
    -F "$TARGET/app.ap_"

# Robolectric reads the app's resources and assets from the package aapt made
mkdir -p "$TARGET/test-classes/com/android/tools"
echo "android_resource_apk=$TARGET/app.ap_" > "$TARGET/test-classes/com/android/tools/test_config.properties"

JAVA_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$TARGET/native/libimeengine.so" "$BASE"/stubs/native/*.c
