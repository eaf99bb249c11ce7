#!/bin/bash
# Unpacks the support AARs onto the class path and makes R with Debian's aapt.
# $1 = the build directory (target), $2 = framework-res.apk
set -e
T="$1"; FW="$2"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
unpack() { # $1 = folder of copied AARs, $2 = where their classes go, $3 = where they unpack
  for aar in $(cd "$1" 2>/dev/null && find . -name '*.aar' | sort); do
    d="$3/$(echo "${aar#./}" | tr / _)"; aar="$1/$aar"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x "META-INF/*"; fi
      done
    fi
  done
}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets"
unpack "$T/aars" "$T/classes" "$T/aar-unpacked"
unpack "$T/test-aars" "$T/test-classes" "$T/test-aar-unpacked"
RES=(); PKGS=()
for d in "$T"/aar-unpacked/*; do
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" \
  -A "$T/assets" -I "$FW" --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
