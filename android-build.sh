#!/usr/bin/env bash
# Unpacks the support library, Volley and test AARs that Maven copied to target/aar, and compiles
# the app's resources with Debian's aapt into R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-unpacked"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() packages=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir="$T/aar-unpacked/$scope/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$out" -x 'META-INF/*'
  done
  [ "$scope" = test ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=nexus.gs.harshvardhansingh.nexusgs
PROPS
