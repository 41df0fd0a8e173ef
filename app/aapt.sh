#!/usr/bin/env bash
# Makes R (the app's and the libraries') and the resource APK with Debian's aapt, and the test_config.properties
# through which Robolectric finds them. $1: the app module's folder, $2: its target folder.
set -euo pipefail
app=$1 target=$2 libs=$1/../android-libs/target/aar
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
for d in "$libs"/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" "${res[@]}" \
    -A "$app/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(paste -sd: "$libs/packages.txt")" \
    -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/com/ixsarix/android/elec/powercontrol/Manifest.java" # the app keeps its own
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixsarix.android.elec.powercontrol
PROPS
