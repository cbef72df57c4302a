#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copies: the classes of target/aars go into target/classes (as an APK
# bundles them), those of target/test-aars into
# target/test-aar-classes (surefire's additional classpath). The res/ of target/aars is
# compiled with src/main/res by Debian's aapt into target/resources.ap_, with R for the app and each
# library in target/generated-sources/r, and the test config points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD res=() pkgs=()
unpack() { # aar, directory its classes go to
    local d=${1%.aar}
    mkdir -p "$d" "$2" && (cd "$d" && jar xf "$top/$1") && (cd "$2" && jar xf "$top/$d/classes.jar" && rm -rf META-INF)
}
for aar in target/test-aars/*.aar; do unpack "$aar" target/test-aar-classes; done
for aar in target/aars/*.aar; do
    unpack "$aar" target/classes
    d=${aar%.aar}
    if [ -d "$d/res" ]; then
        # Debian's aapt reads an id only in its long form
        sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' "$d"/res/values/*.xml
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=kr.or.altalix
PROPS
