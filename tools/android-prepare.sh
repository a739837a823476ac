#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes R classes and the resource package with Debian's aapt,
# and writes the config that tells Robolectric where the resources are.
set -euo pipefail
base=$1 t=$2 jh=$3
rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/generated-sources/aapt" "$t/test-classes/com/android/tools"
res=() pkgs=()
for scope in main test; do
  for f in "$t"/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    d="$t/aar/$scope/$(basename "$f" .aar)"; mkdir -p "$d"
    (cd "$d" && "$jh/bin/jar" xf "$f")
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
  ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.soldera.fanyi
EOP
