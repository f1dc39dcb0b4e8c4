#!/bin/sh
# Makes the R classes of the app, of its own libraries (com.solvadex, com.dalnora, com.nordetec)
# and of every unpacked AAR from src/main/res plus each AAR's res/, and target/resources.ap_ that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -e
res=""; pkgs="com.solvadex:com.dalnora:com.nordetec"
for d in target/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  # The AndroidX AARs (pulled in by lottie and utilcode) hold the same resources as the support
  # library 28.0.0 they were made from; aapt refuses the duplicate attrs, so only their R is made.
  case "$d" in target/aar/androidx.*) ;; *) [ -d "$d/res" ] && res="$res -S $d/res" ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F target/resources.ap_
