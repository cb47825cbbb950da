#!/usr/bin/env bash
# Run by Maven at generate-sources, after the AARs are copied to target/aar: unpacks their classes,
# makes the R classes and target/resources.ap_ with Debian's aapt, and writes the file from which
# Robolectric loads the app's manifest and resources.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
mkdir -p target/aar/unpacked target/classes target/test-classes/com/android/tools target/generated-sources/r
res=() packages=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    dir=target/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    case $aar in
        */main/*) out=target/classes
                  [ -d "$dir/res" ] && res+=(-S "$dir/res")
                  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")") ;;
        *) out=target/test-classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=top.video.wildkratts
PROPS
