#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): puts the AARs' classes on the class
# path, makes R for the app and for the libraries with Debian's aapt, packs the resources that
# Robolectric reads, and builds the stand-in native library msaoaidsec from stubs/.
#   usage: prepare-android.sh BASEDIR TARGET
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
classes=$target/classes
unpacked=$target/aars-unpacked
mkdir -p "$classes" "$unpacked" "$target/gen-r" "$target/jni" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/> and a format on an android: attr inside a styleable.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
            -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay "${res_args[@]}" -I "$framework" \
    -M "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" \
    -J "$target/gen-r" -F "$target/resources.ap_" --extra-packages "$extra"
javac -nowarn -d "$classes" $(find "$target/gen-r" -name R.java)

gcc -shared -fPIC -x c "$base/stubs/msaoaidsec.c" -o "$target/jni/libmsaoaidsec.so"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.zenbevan
EOF
