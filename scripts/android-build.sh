#!/usr/bin/env bash
# Android steps Maven lacks, run at generate-sources (see pom.xml):
# 1. unpack each AAR of target/aars: its classes (and libs/*.jar) into target/aar-classes (a class path entry of its
#    own for Kotlin, and copied into target/classes for javac and the tests), its res/ (rewritten for aapt v1) into
#    target/aar-res/<name>;
# 2. aapt makes R (com.rentalio.kitaboocloud and the extra packages) and the resource apk Robolectric loads;
# 3. the source files named in build.list are copied to target/generated-sources/app;
# 4. the native-lib stand-in (stubs/native) is built into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
LIST=$(realpath "${BUILD_LIST:-build.list}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-classes $T/aar-res $T/aar-unpacked $T/generated-sources/r $T/native $T/test-classes/com/android/tools

packages=""
resargs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/aar-classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      rm -rf "$T/aar-res/$name"; cp -r "$dir/res" "$T/aar-res/$name"
      find "$T/aar-res/$name" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g'
      find "$T/aar-res/$name" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.unpacked"
  fi
  if [ -d "$T/aar-res/$name" ]; then
    resargs+=(-S "$T/aar-res/$name")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages:$pkg"
  fi
done

cp -r "$T/aar-classes/." "$T/classes/"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "com.rentalio.epubreader:com.rentalio.services:com.rentalio.userlib:com.rentalio.kitaboo.constants:com.rentalio.database${packages}"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.rentalio.kitaboocloud
android_merged_assets=$PWD/src/main/assets
PROPS

# the sources: each line of build.list is a path or a glob under src/main/java
rm -rf $T/generated-sources/app; mkdir -p $T/generated-sources/app
shopt -s globstar nullglob
( cd src/main/java
  grep -v '^\s*\(#\|$\)' "$LIST" | while read -r pattern; do
    for f in $pattern; do cp --parents "$f" "$T/generated-sources/app/"; done
  done )

JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/native/native-lib.c -o "$T/native/libnative-lib.so"
