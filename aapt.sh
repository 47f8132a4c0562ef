#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that it copied to target/aar and target/test-aar,
# puts their classes into target/classes and target/test-classes, and has Debian's aapt make R
# (for the app and each AAR) and the resource package target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/target"
res=()
packages=()
for aar in aar/*.aar test-aar/*.aar; do
    if [[ $aar == test-aar/* && -f aar/$(basename "$aar") ]]; then
        continue
    fi
    dir=unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir" classes test-classes
    unzip -qo "$aar" -d "$dir"
    classes=classes
    if [[ $aar == test-aar/* ]]; then
        classes=test-classes
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$classes"
    fi
    if [[ $aar == aar/* ]]; then
        if [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.ap_
