#!/usr/bin/env bash
# Called by the build (pom.xml) with the target folder. Unpacks the support library AARs that
# Maven copied to aar-files/, puts each one's classes on the class path (androidx.test's, which
# Robolectric brings, on the test class path only), runs Debian's aapt over the app's resources
# and every AAR's to write R for the app and each library package and the resources .ap_ with
# the assets, and points Robolectric at that .ap_.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
rm -rf "$aars"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(); pkgs=()
for f in $(cd "$target/aar-files" && find . -name '*.aar' | sort); do
    d=$aars/${f%.aar}
    mkdir -p "$d" && (cd "$d" && jar xf "$target/aar-files/$f")
    case "$f" in ./androidx/*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
    [ -d "$d/res" ] && [ "$out" = "$target/classes" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ] && [ "$out" = "$target/classes" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$target/classes/META-INF"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" -A "$base/src/main/assets"
printf 'android_resource_apk=%s\nandroid_custom_package=com.pelrelio.browser\n' "$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
