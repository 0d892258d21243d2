#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support-library AARs onto the class paths, makes R and
# target/resources.ap_ with Debian's aapt, and builds the lgLib stand-in (stubs/lglib) for this machine.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-test-sources/aapt $T/native
res_args=()
packages=()
for scope_dir in $T/aars/*; do
  [ -d "$scope_dir" ] || continue
  case "$(basename "$scope_dir")" in test) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  for aar in "$scope_dir"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    work=$T/aar-res/$name
    rm -rf "$work" && mkdir -p "$work"
    unzip -q -o "$aar" -d "$work"
    [ -f "$work/classes.jar" ] && unzip -q -o "$work/classes.jar" -d "$dest"
    if [ -d "$work/res" ] && [ -s "$work/R.txt" ]; then
      res_args+=(-S "$work/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -J $T/generated-test-sources/aapt -F $T/resources.ap_
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/liblgLib.so stubs/lglib/lgLib.c
