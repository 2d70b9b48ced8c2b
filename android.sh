#!/bin/bash
# Run by the build (pom.xml): unpacks the AARs that maven-dependency-plugin copied into target/aar, puts
# their classes on the class paths, writes R for the app and each library with resources through
# Debian's aapt, and tells Robolectric where the resources and the manifest are.
set -e
shopt -s nullglob
cd target
res= packages=
for aar in aar/*/*.aar; do
    dir=aar/unpacked/$(basename "$aar" .aar)
    classes=classes; [[ $aar == aar/test/* ]] && classes=test-classes
    mkdir -p "$dir" $classes
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        unzip -qo "$jar" -d $classes
    done
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
mkdir -p gen test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$manifest" -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J gen -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.ap_" "$manifest" \
    > test-classes/com/android/tools/test_config.properties
