#!/usr/bin/env bash
# Build step for the Android parts that Maven cannot do itself: unpacks every AAR that Maven copied
# to target/aar, puts their classes on the class path by unzipping them into target/classes, and links the app's
# manifest, resources and assets with the AARs' resources through Debian's aapt, writing R for the
# app and for each AAR package and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"

res_args=()
packages=()
for file in "$target"/aar/*.aar; do
  aar="${file%.aar}"
  [ -d "$aar" ] && [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done

# This aapt knows ids only as <item type="id">, not as the newer <id> tag.
sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|' "$target"/aar/*/res/values/values.xml
# core's ColorStateListItem names android:lStar, an API 31 attribute that the API 29 framework of
# Debian's aapt lacks.
sed -i '/<attr name="android:lStar"\/>/d' "$target"/aar/core/res/values/values.xml

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
