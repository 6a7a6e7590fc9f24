#!/usr/bin/env bash
# Run by Maven at generate-sources: puts each AAR's classes.jar into target/classes, makes R (into
# target/generated-sources/r) and target/resources.apk with Debian's aapt, and tells Robolectric
# where they are.
set -euo pipefail
top=$(pwd); t=$top/target; main=$top/src/main; gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$t/classes" "$t/test-classes/com/android/tools"
pkgs=vng.com.gtsdk.gtapplekit:vng.com.gtsdk.gtgooglekit:vng.com.gtsdk.gtinstagramkit:vng.com.gtsdk.gtloginkit:vng.com.gtstk.gtzingkit
res=(-S "$main/res")
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs=$pkgs${p:+:$p}
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
  fi
done
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  -F "$t/resources.apk" --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$t/resources.apk
android_custom_package=vng.com.gtsdk
P
