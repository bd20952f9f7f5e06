#!/usr/bin/env bash
# Build step run by the pom (antrun, generate-sources). Unpacks the AARs that maven-dependency-plugin
# copied into TARGET/aar, puts their classes.jar on the class paths (test-scope ones on the test path),
# and runs Debian's aapt over the app's resources and the AARs': R.java for the app and each AAR's
# package, and the binary resource apk that Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
res=(-S "$root/src/main/res")
packages=
for aar in "$target"/aar/*/*/*.aar; do
  dir=$(dirname "$aar")/unpacked
  case $aar in */aar/test/*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" "$classes"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
  fi
  case $aar in */aar/test/*) continue ;; esac
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" --extra-packages "${packages#:}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
