#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied by maven-dependency-plugin) onto the class paths, jetifies
# uCrop's support-library AAR to androidx, and runs Debian's aapt once over the app's and the AARs'
# resources to make R (for the app and, as extra packages, for every library) and target/resources.ap_.
# Arguments: framework-res.apk, the jetifier class path.
set -euo pipefail
framework="$1"
jetifier_classpath="$2"
t=target
rm -rf "$t/aar/x" && mkdir -p "$t/aar/x" "$t/aar/jetified" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

for aar in "$t"/aar/main/ucrop-*.aar; do
    out="$t/aar/jetified/$(basename "$aar")"
    [ -f "$out" ] || java -cp "$jetifier_classpath" build/Jetify.java "$aar" "$out"
    rm "$aar"
    cp "$out" "$t/aar/main/"
done

res_args=()
packages=()
unpack() { # aar, class folder
    local dir="$t/aar/x/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit status 11: none of the excluded names was there
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' '*/R.class' '*/R$*.class' || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt2's <id name="x"/> is unknown to aapt
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do unpack "$aar" "$t/test-classes"; done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
