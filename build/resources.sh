#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar/{main,test}, puts their classes on the class
# paths (target/classes, target/test-classes), and runs Debian's aapt to make R for the app,
# for com.lorvirio.alarmmobile.android and for every library with resources, plus the binary
# resources (target/resources.ap_) that Robolectric loads.
set -euo pipefail
target=$1
manifest=$2
framework=$3
res="$(cd "$(dirname "$0")/.." && pwd)/src/main/res"

rm -rf "$target/aar/unpacked" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=(com.lorvirio.alarmmobile.android)
for scope in main test; do
    dest="$target/classes"
    [ "$scope" = test ] && dest="$target/test-classes"
    [ -d "$target/aar/$scope" ] || continue
    mapfile -t aars < <(find "$target/aar/$scope" -name '*.aar' | sort)
    for aar in "${aars[@]}"; do
        dir="$target/aar/unpacked/$scope/${aar#$target/aar/$scope/}"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
            # androidx res repeats the support library's res under the same names: one copy is given
            case "$aar" in */aar/main/androidx/*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;; esac
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
[ -d "$res" ] && res_args=(-S "$res" "${res_args[@]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
