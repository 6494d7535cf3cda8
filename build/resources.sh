#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes, or target/test-classes for
# test-only ones), makes R for the app and every library with resources using Debian's aapt, and
# packs the resource apk with the assets that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/classes/com/android/tools
res=() pkgs=()
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"
done
# aapt 1 knows ids only as <item type="id">
sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' $T/aar/*/res/values*/*.xml 2>/dev/null || true
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for d in $T/aar-test/*/; do
  [ -d "$T/aar/$(basename "$d")" ] || { [ -f "$d/classes.jar" ] && (cd $T/test-classes && unzip -qo "../../$d/classes.jar"); } || true
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jaltavik.yangafans
PROPS
