#!/usr/bin/env bash
# Run by the Maven build (generate-sources): does what Android's build tools would do here.
# Unpacks the AAR libraries that maven-dependency-plugin copied into target/aar, puts their classes
# into target/classes (Maven puts no AAR on a class path), and runs Debian's aapt to write R.java
# and the resource APK, which Robolectric finds through com/android/tools/test_config.properties.
set -eu
cd "$(dirname "$0")"
out=target
rm -rf "$out/aar-unpacked"
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/tmp"

res=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done

# The extra packages are the libraries whose classes use their own R; Caldroid's is com.caldroid.
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.caldroid \
    -J "$out/generated-sources/r" -F "$out/resources.apk"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.apk
android_custom_package=com.alvalin.verengar.womenstoolkit
EOF
