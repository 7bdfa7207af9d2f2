#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to target/android-libs (the classes of each AAR
# into target/classes, as an apk would carry them; each apklib's sources and res into
# target/apklib), then builds R (app and library packages) and the resource apk with Debian's
# aapt, and writes the test_config.properties that Robolectric's default (binary) resource mode reads.
# Called by Maven in generate-sources: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
rm -rf "$gen" "$target/aar" "$target/apklib"
mkdir -p "$gen" "$target/classes/com/android/tools" "$target/aar" "$target/apklib"

for lib in "$target"/android-libs/*; do
  name=$(basename "$lib")
  case "$lib" in
    *.aar)
      unzip -qo "$lib" -d "$target/aar/${name%.aar}"
      # an AAR whose classes.jar holds no class (support-v4) makes unzip answer 11
      unzip -qo "$target/aar/${name%.aar}/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ] ;;
    *.apklib)
      unzip -qo "$lib" -d "$target/apklib/${name%.apklib}" ;;
  esac
done
# library sources that can't build against this Android: the WebView views of PullToRefresh, and
# ViewPagerIndicator's IcsLinearLayout (it narrows LinearLayout's protected hasDividerBeforeChildAt;
# stubs/viewpagerindicator holds a replacement)
rm -f "$target"/apklib/*/src/com/handmark/pulltorefresh/library/*WebView*.java \
  "$target"/apklib/*/src/com/handmark/pulltorefresh/library/extras/*WebView*.java \
  "$target"/apklib/*/src/com/viewpagerindicator/IcsLinearLayout.java

res_args=(-S "$base/src/main/res")
packages=org.brisarex.gifloader
for lib in "$target"/apklib/* "$target"/aar/*; do
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    packages=$packages:$pkg
  fi
done
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$gen" -F "$target/resources.ap_"

{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=com.zendatec.cucomic"
  if [ -d "$base/src/main/assets" ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$target/classes/com/android/tools/test_config.properties"
