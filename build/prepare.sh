#!/usr/bin/env bash
# Copies the sources that are in the build (src/main/java less build/left-out.txt) to target/build-src,
# unpacks the aar libraries (classes.jar into target/classes), then makes R.java (com.qq.qcloud and
# each aar library that reads its own R) and the resource apk that Robolectric reads, with Debian's
# aapt against the framework-res.apk given as $1.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=$1; t=target; out=$t/generated-sources/r
mkdir -p "$out" $t/classes/com/android/tools
rm -rf $t/build-src && mkdir -p $t/build-src
(cd src/main/java && find . -name '*.java' -o -name '*.kt' | sed 's|^\./||' \
  | { grep -vxFf <(sed -n 's/^\([^# ][^ ]*\).*/\1/p' ../../../build/left-out.txt) || true; } \
  | xargs -r -d '\n' cp --parents -t ../../../$t/build-src)
res=(-S src/main/res); pkgs=()
for a in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'; fi
  fi
  case $d in */com.android.support.*) continue;; esac  # the old support library: its resources repeat androidx's
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$out" -M src/main/AndroidManifest.xml \
  "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -I "$fw" ${extra:+--extra-packages "$extra"} -F $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.qq.qcloud
P
