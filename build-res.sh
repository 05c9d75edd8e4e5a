#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and runs
# Debian's aapt over src/main/res and the AARs' res: R classes for the app and each library, and
# the resource APK that Robolectric reads.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
args=() pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$aar")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$d/res" ] && pkgs+=("$pkg")
done
# AARs only the tests use (androidx.test's monitor, which Robolectric needs) go to the test class path.
for aar in "$T"/aar-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$T/aar/$(basename "$aar")" ] || continue
  d="$T/aar-x/test-$(basename "$aar" .aar)"
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$aar")
  [ -f "$d/classes.jar" ] && (cd "$T/test-classes" && jar xf "../../$d/classes.jar")
done
# packages of the tree whose code reads its own R get one too (same resources, same numbers)
pkgs+=(com.zf.smart app.share com.zf.mediaplay)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.mall.fanxun
P
