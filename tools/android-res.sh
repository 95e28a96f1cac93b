#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks every AAR on the class paths that
# maven-dependency-plugin wrote to target/aar/{main,test}.path, then runs Debian's aapt 1
# once over the app's res and each AAR's res. Writes R classes for the app package, the
# six other R packages the code imports and every AAR package, the resource APK and the
# test_config.properties that Robolectric reads. $1: the build directory (default target).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
R_PACKAGES=com.app.activity:com.app.chat:com.app.input:com.app.baseproduct:com.elvofen.main:com.example.agoralib

unpack() { # $1 = path file, $2 = classes folder
  [ -s "$1" ] || return 0
  tr ':' '\n' < "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    echo "$dir" >> $T/aar/dirs
  done
}
mkdir -p $T/aar $T/classes $T/test-classes
rm -f $T/aar/dirs
unpack $T/aar/main.path $T/classes
unpack $T/aar/test.path $T/test-classes

# Copies of the AARs' res with the aapt2-only syntax that aapt 1 rejects rewritten.
RES_ARGS=(-S src/main/res)
EXTRA=$R_PACKAGES
rm -rf $T/aar/res && mkdir -p $T/aar/res
while read -r dir; do
  [ -d "$dir/res" ] || continue
  name=$(basename "$dir")
  cp -r "$dir/res" "$T/aar/res/$name"
  find "$T/aar/res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
  find "$T/aar/res/$name" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES_ARGS+=(-S "$T/aar/res/$name")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && EXTRA=$EXTRA:$pkg
  fi
done < <(sort -u $T/aar/dirs)

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
GEN=$T/generated-sources/aapt
rm -rf $GEN && mkdir -p $GEN $T/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK "${RES_ARGS[@]}" "${ASSETS[@]}" --extra-packages "$EXTRA" -J $GEN -F $T/aapt/resources.ap_

mkdir -p $T/generated-test-resources/aapt/com/android/tools
cat > $T/generated-test-resources/aapt/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T/aapt && pwd)/resources.ap_
android_custom_package=com.elvofen.app.main
EOF
