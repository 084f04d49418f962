#!/usr/bin/env bash
# Maven runs this in generate-sources (pom.xml). Maven puts no AAR on a class path, so each AAR
# (copied to target/aar) is unpacked and its classes go into target/classes; Debian's aapt then
# builds src/main/res with the AARs' res/ into R (one copy for each R package the sources import)
# and the resource package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.mm.android.direct.gdmssphone
PKGS=com.mm.android.direct.cspsslite:com.mm.android.playmodule:com.mm.android.mobilecommon:com.mm.android.messagemodule:com.mm.logic
RES=(-S src/main/res)
mkdir -p $T/generated-sources/r
for f in $T/aar/*.aar; do
    a=${f%.aar}/
    [ "$a" -nt "$f" ] || { rm -rf "$a"; unzip -qo "$f" -d "$a"; }
    if [ -d "$a"res ] && [ -n "$(ls -A "$a"res)" ]; then
        RES+=(-S "$a"res)
        PKGS+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a"AndroidManifest.xml | head -1)
    fi
done
R_APP=$T/generated-sources/r/com/mm/android/direct/gdmssphone/R.java
old=$( { md5sum < $R_APP; } 2>/dev/null || true)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
    -I $FW -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
# javac inlines R's ids into every class: new ids mean compiling everything again.
if [ "$old" != "$(md5sum < $R_APP)" ]; then
    rm -rf $T/classes $T/test-classes $T/maven-status
fi
mkdir -p $T/classes $T/test-classes/com/android/tools
for a in $T/aar/*/; do
    for j in "$a"classes.jar "$a"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP
PROPS
# Empty stand-ins for the native libraries MyApplication's static block loads (stubs/native).
mkdir -p $T/native
if [ ! -f $T/native/libCommonSDK.so ] || [ stubs/native/empty.c -nt $T/native/libCommonSDK.so ]; then
    gcc -shared -fPIC -o $T/native/libempty.so stubs/native/empty.c
    for l in gnustl_shared Log DHMobileApi NameSolution AudioPairSDK CryptComponent LoginComponent \
            LCBusiness HlsStream NetsdkStream RtspStream CommonSDK; do
        cp $T/native/libempty.so $T/native/lib$l.so
    done
fi
