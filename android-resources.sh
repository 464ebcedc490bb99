#!/bin/sh
# Run by Maven in generate-sources, after the AARs are copied to target/aar (the app's) and
# target/aar-test (Robolectric's). Puts each AAR's classes.jar on the class path and compiles
# the app's and the libraries' resources with Debian's aapt: R sources for every package and
# target/resources.ap_, which Robolectric reads.
set -e
cd "$(dirname "$0")"
res=""
packages=""
for dir in aar aar-test; do
    classes=target/classes
    [ "$dir" = aar-test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/$dir/*.aar; do
        [ -e "$aar" ] || continue
        out=target/unpacked/$(basename "$aar" .aar)
        rm -rf "$out" && mkdir -p "$out"
        unzip -qo "$aar" -d "$out"
        [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$classes"
        [ "$dir" = aar ] || continue
        [ -d "$out/res" ] && res="$res -S $out/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)"
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.ap_
