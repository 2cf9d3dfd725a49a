#!/bin/bash
# Unpacks the aar dependencies (classes into target/classes, test-only ones into
# target/test-classes) and runs Debian's aapt over the app's and the libraries' resources:
# R classes into target/generated-sources/aapt, compiled resources into target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
fw=$1
t=target
rm -rf $t/aar/x $t/generated-sources/aapt
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/aapt
res=()
pkgs=()
for a in $t/aar/test/*.aar; do
    n=$(basename "$a" .aar)
    out=$t/test-classes
    [ -e "$t/aar/runtime/$n.aar" ] && out=$t/classes
    d=$t/aar/x/$n
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -qo "$j" -d $out
    done
    rm -f $out/module-info.class $out/META-INF/versions/*/module-info.class
    [ $out = $t/classes ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    elif [ ! -s "$d/R.txt" ]; then
        continue
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -A src/main/assets \
    -S src/main/res "${res[@]}" --extra-packages "$extra" -J $t/generated-sources/aapt -F $t/resources.ap_
