#!/usr/bin/env bash
# Unpack AARs, compile app + AAR resources with Debian's aapt (v1) into a resource apk, and
# generate R.java for the app package and for every AAR package that has resources.
# usage: aapt.sh <src/main> <dir-of-.aar-files> <out-dir> <r-java-dir>
set -euo pipefail
mkdir -p "$3" "$4"; main=$(realpath "$1") aars=$(realpath "$2") out=$(realpath "$3") gen=$(realpath "$4")
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/res"
rm -rf "$gen"; mkdir -p "$gen"
args=(-S "$main/res") pkgs=()
for f in "$aars"/*.aar; do
  n=$(basename "$f" .aar) d="$out/aar/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" "$out/res/$n"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    if [ -d "$d/res" ]; then
      cp -r "$d/res" "$out/res/$n"
      # aapt v1 fixes: it lacks <id name=".."/> (aapt2 syntax); framework-res.apk is API 29,
      # so drop android: attributes of newer APIs (android:lStar is API 31)
      find "$out/res/$n" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d; s/ android:lStar="[^"]*"//g' {} +
    fi
  fi
  [ -s "$d/R.txt" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$out/res/$n" ]; then args+=(-S "$out/res/$n"); fi
done
cp "$main/AndroidManifest.xml" "$out/AndroidManifest.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$out/AndroidManifest.xml" "${args[@]}" -I "$fw" \
  -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra"
# The app's own R.java is committed in src/main/java (res/values/public.xml pins its ids): drop aapt's copy.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$main/AndroidManifest.xml" | head -1)
rm -f "$gen/${app//.//}/R.java"
echo "aapt: app + ${#pkgs[@]} library packages -> $out/resources.ap_"
