#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, makes R and the resource APK with aapt v1,
# and builds the native stand-ins from stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/native

# 1. AARs: classes where javac and surefire see them, resources for aapt
res_args=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d $T/classes -x "META-INF/*" || [ $? = 11 ]; }
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:+${pkgs[*]}:}me.forrest.commonlib")

# 2. R for every package and the resource APK Robolectric reads
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

# 3. Native stand-ins (stubs/native/<lib>/*.c or *.cpp -> target/native/lib<lib>.so)
JINC="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include"
for d in stubs/native/*/; do
  [ -d "$d" ] || continue
  lib=$(basename "$d")
  out=$T/native/lib$lib.so
  srcs=$(ls "$d"*.c "$d"*.cpp 2>/dev/null || true)
  [ -n "$srcs" ] || continue
  newer=1; [ -f "$out" ] && newer=$(find "$d" -newer "$out" -type f | wc -l)
  [ "$newer" != 0 ] || continue
  if ls "$d"*.cpp >/dev/null 2>&1; then
    g++ -shared -fPIC -O2 -I"$JINC" -I"$JINC/linux" -I/usr/include/opencv4 $srcs -o "$out" -lopencv_imgproc -lopencv_core
  else
    gcc -shared -fPIC -O2 -I"$JINC" -I"$JINC/linux" $srcs -o "$out" -lpthread
  fi
done
