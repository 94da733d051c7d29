#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class paths and makes R and the
# compiled resources (resources.ap_) with Debian's aapt. Called by Maven at generate-sources.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 aar file, $2 classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$aars/$name
    [ -f "$dir/.done" ] && return 0
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$dir/res" ]; then
        # aapt1 fix-ups
        find "$dir/res" -name '*.xml' -path '*values*' -exec perl -pi -e \
            's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr $1#g; s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g' {} +
        find "$dir/res" -path '*layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
        find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[1-9]|[4-9][0-9])$' -exec rm -rf {} +
    fi
    touch "$dir/.done"
}

for f in "$target"/aar-files/main/*.aar; do unpack "$f" "$target/classes"; done
for f in "$target"/aar-files/test/*.aar; do
    [ -f "$target/aar-files/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done

res_args=(-S "$base/src/main/res")
packages=()
for f in "$target"/aar-files/main/*.aar; do
    dir=$aars/$(basename "$f" .aar)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
