#!/bin/bash
# $1 = target dir. Extracts the AARs' classes and runs Debian's aapt over the app's and the AARs'
# resources, writing R.java, a resource apk and Robolectric's test_config.properties.
set -euo pipefail
T="$1"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/classes/META-INF"; mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
rm -rf "$T/generated-sources/r"/*
rm -rf "$T/aars" "$T/aars-all"
for f in "$T"/aar-files/main/*.aar; do n=$(basename "$f" .aar); mkdir -p "$T/aars/$n"; unzip -qo "$f" -d "$T/aars/$n"; done
for f in "$T"/aar-files/all/*.aar; do n=$(basename "$f" .aar); mkdir -p "$T/aars-all/$n"; unzip -qo "$f" -d "$T/aars-all/$n"; done
RES=(); PKGS=()
for d in "$T"/aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# test-only AARs (androidx.test:monitor, ...)
for d in "$T"/aars-all/*/; do
  n=$(basename "$d")
  [ -d "$T/aars/$n" ] && continue
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS
