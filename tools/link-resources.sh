#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before javac: unpacks every AAR that Maven copied to
# target/aars, puts its classes on the class path (target/classes), and links the app's res/ and assets/
# with the libraries' through Debian's aapt into R classes (one per library package) and a resource apk.
# Usage: link-resources.sh <basedir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"

res_args=() asset_args=() packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 takes ids in values files only as <item type="id" .../>.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    package=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" "${asset_args[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
