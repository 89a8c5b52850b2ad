#!/usr/bin/env bash
# Does the Android build's resource step for Maven: unpacks the AARs that maven-dependency-plugin
# copied under TARGET/aars, puts their classes on the class paths, runs Debian's aapt over the
# app's and the libraries' resources (R sources and a resources .ap_ file) and writes the
# test_config.properties through which Robolectric finds them.
# Usage: android-resources.sh TARGET
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars/unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools"

res_args=()
packages=()
for kind in main test; do
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    for aar in "$target/aars/$kind"/*.aar; do
        dir=$unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
done

# What aapt 10 rejects in these AARs, rewritten in the unpacked copies only.
find "$unpacked" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -pi -e '
    s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g;
    s{"\@id/}{"\@+id/}g if $ARGV =~ m{/res/layout};
'

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

# The library R sources are large: their javadoc goes.
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e '
    s{/\*\*.*?\*/}{}gs;
    s{^\s*\@Deprecated\s*\n}{}mg;
'

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.allevia.cat.and.dog.sounds
EOF
